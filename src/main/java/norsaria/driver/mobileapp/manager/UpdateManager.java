/*
 * Downloads an APK and hands it to the system installer, showing a progress dialog along the way.
 * Constructing the object starts the whole sequence: the constructor builds the dialog and then
 * launches DownloadTask. The task shows the dialog and streams the file into app storage on
 * Android N and later, or into external storage on older versions, reporting percentages as it
 * goes. When the task finishes, the dialog is dismissed and either installPackage fires a view
 * intent or a failure toast appears. In both cases the optional Handler receives a message two
 * seconds later.
 */
package norsaria.driver.mobileapp.manager;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import norsaria.driver.mobileapp.R;

public class UpdateManager
{
    private static final String TAG = "UpdateManager";

    private String m_apk_url;
    private String m_apk_name;
    /**
     * Evaluated once when the class loads, and read only on versions below Android N.
     */
    private static final String APK_PATH = Environment.getExternalStorageDirectory().toString();
    private ProgressDialog m_dlg_progress;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread.
     */
    private File outputFile;
    private Context m_context;
    private Handler m_handler;
    
    public UpdateManager(Context context, String apkurl, String apkname, Handler handler)
    {
        m_context = context;
        m_apk_url = apkurl;
        m_apk_name = apkname;
        m_handler = handler;
        // The dialog must exist before the task runs, because onPreExecute shows it.
        initProgressDialog();
        startDownload();
    }

    private void startDownload()
    {
    	final DownloadTask task = new DownloadTask();
    	// The task receives the base URL and the file name joined with a single slash.
    	task.execute(m_apk_url + "/" + m_apk_name);
    }

    private void showDownloadFailedToast()
    {
        Toast.makeText(m_context, R.string.auto_update_down_fail, Toast.LENGTH_LONG).show();
    }

    private void showInstallFailedToast()
    {
        Toast.makeText(m_context, R.string.auto_update_install_fail, Toast.LENGTH_LONG).show();
    }
    
    private void initProgressDialog()
    {
        m_dlg_progress = new ProgressDialog(m_context);
        m_dlg_progress.setTitle(R.string.auto_update_title);
        m_dlg_progress.setMessage(m_context.getString(R.string.auto_update_msg));
        m_dlg_progress.setIcon(R.drawable.ic_file);
        m_dlg_progress.setIndeterminate(false);
        m_dlg_progress.setMax(100);
        m_dlg_progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be cancelled by the user, so only onPostExecute closes it.
        m_dlg_progress.setCancelable(false);
    }
    
    /**
     * The result is the number of bytes written, with 0 meaning failure or cancellation. Progress
     * values are percentages from 0 to 100.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Integer>
    {
        InputStream inputStream;
        OutputStream outputStream;
        
        @Override
        protected void onPreExecute()
        {
            m_dlg_progress.show();
        }

        @Override
        protected Integer doInBackground(String... p_url)
        {
            // With no URL the task returns 0, which sends onPostExecute to the failure toast.
            if (p_url.length < 1) {
                return 0;
            }

            int downloadedSize = 0;

            try {
                URL url = new URL(p_url[0]);
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                // getContentLength returns -1 when the server sends no length, and then no
                // progress is ever published.
                int total_size = connection.getContentLength();
                if(Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                    File internalDir = m_context.getFilesDir();
                    outputFile = new File(internalDir,m_apk_name);
                }else{
                    outputFile = new File(APK_PATH + "/" + m_apk_name);
                }

                // Any file left from an earlier run is removed before writing starts.
                if (outputFile.exists()) { 
                    outputFile.delete();
                }
                
                inputStream = new BufferedInputStream(connection.getInputStream());
                outputStream = new FileOutputStream(outputFile);
                
                byte[] data = new byte[1024];

                while (true)
                {
                    int count = inputStream.read(data);
                    if (count == -1) {
                        break;
                    }

                    // Cancellation is checked after each read and returns 0, leaving a partial
                    // file that counts as a failure; the finally block still closes both streams.
                    if (isCancelled())
                    {
                        inputStream.close();
                        return 0;
                    }
                    
                    downloadedSize += count;
                    if (total_size > 0) {
                        // The multiplication is done as a long so it cannot overflow int past
                        // about 21,474,836 bytes. For example, 30,000,000 bytes out of 60,000,000
                        // gives 3,000,000,000 / 60,000,000 = 50.
                        publishProgress((int) (downloadedSize * 100L / total_size));
                    }
                    
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                // An empty body also returns 0 and is reported as a failure.
                return downloadedSize;
            } catch (Exception e) {
                // Any exception, whether from connecting, reading or writing, is reduced to the
                // failure result 0.
                return 0;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            m_dlg_progress.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            m_dlg_progress.dismiss();
            // A positive result means at least one byte was written to outputFile.
            if (result > 0) {
                installPackage(outputFile);
            } else {
                showDownloadFailedToast();
            }

            if(m_handler != null) {
                // The handler receives what == 0 two seconds after the task ends, whether or not
                // the download succeeded.
                m_handler.sendEmptyMessageDelayed(0, (2 * 1000)); 
            }
            
        }
    }

    private void installPackage(File apkFile)
    {
        Intent apk_intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because m_context may not be an Activity.
        apk_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(Build.VERSION_CODES.N <= Build.VERSION.SDK_INT){
            // From Android N the file sits in getFilesDir and is exposed through FileProvider as a
            // content URI with a read grant. Older versions receive a plain file URI instead.
            apk_intent.setDataAndType(
                    FileProvider.getUriForFile(m_context, "eatsrun.norsaria.driver.mobileapp.provider", apkFile),
                    "application/vnd.android.package-archive");
            apk_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apk_intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        // The intent is wrapped in a PendingIntent with request code 0 and sent at once; a
        // CanceledException shows the install failure toast.
        PendingIntent pendingIntent = PendingIntent.getActivity(m_context, 0, apk_intent, PendingIntent.FLAG_IMMUTABLE);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e)
        {
            showInstallFailedToast();
        }
    }

}
