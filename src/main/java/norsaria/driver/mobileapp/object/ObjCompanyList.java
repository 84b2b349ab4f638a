/*
 * Holds a list of company items. setCompanyList replaces that list with a new copy of the given
 * one and returns this for chaining.
 */
package norsaria.driver.mobileapp.object;

import java.util.ArrayList;

import norsaria.driver.mobileapp.model.Company;

public class ObjCompanyList {
    public ArrayList<Company.CompanyItem> list = new ArrayList<>();

    public ObjCompanyList setCompanyList(Company.CompanyList companyList) {
        list = new ArrayList<>(companyList.getList());
        return this;
    }
}
