/*
 * Hilt entry point through which the activity component injects an Intro's dependencies.
 */
package norsaria.driver.mobileapp.ui.intro;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface Intro_GeneratedInjector {
  void injectIntro(Intro intro);
}
