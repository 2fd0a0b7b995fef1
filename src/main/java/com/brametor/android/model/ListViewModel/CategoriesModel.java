/*
 * Turns a JSON array of service entries into parallel id, name and description arrays and matching
 * lists, all filled once when the constructor runs extractJsonArray. Index i in every array and
 * list comes from entry i's "id", "serviceName" and "serviceDescription" keys. The getters return
 * the stored containers themselves.
 */
package com.brametor.android.model.ListViewModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoriesModel {

    String code = null;
    JSONArray jsonArray = null;
    String[] SubCategoryId;
    String[] SubCategoryName;
    String[] SubCategoryDesc;

    List<String> services;
    List<String> services_id;
    List<String> services_desc;

    String DEBUG_TAG = "[RapidAssign/SubCategories]";


    public CategoriesModel(String code, JSONArray jsonArray ){
        this.code = code;
        this.jsonArray = jsonArray;
        // Parsing happens during construction, so a null jsonArray throws a NullPointerException
        // from length() before the object is returned.
        extractJsonArray();
    }

    public List<String> getServices() {return services;}

    public List<String> getServices_id() {return services_id;}

    public List<String> getServices_desc() {return services_desc;}

    public String[] getSubCategoryName() {
        return SubCategoryName;
    }

    public String[] getSubCategoryDesc() {
        return SubCategoryDesc;
    }

    public String[] getSubCategoryId() {
        return SubCategoryId;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public String getCode() {
        return code;
    }

    /**
     * Each call replaces all six containers with new ones sized from jsonArray, so calling it
     * again rebuilds them and does not append.
     */
    public void extractJsonArray()
    {
        int i =0;
        JSONObject json_data;
        JSONArray subCategory = getJsonArray();

        int subSize =subCategory.length();
        SubCategoryId =new String[subSize];
        SubCategoryName = new String[subSize];
        SubCategoryDesc = new String[subSize];

        services = new ArrayList<String>();
        services_id = new ArrayList<String>();
        services_desc = new ArrayList<String>();

        for (i=0;i<subSize;i++){
            try {
                json_data =subCategory.getJSONObject(i);
                SubCategoryId[i] =json_data.getString("id");
                SubCategoryName[i] = json_data.getString("serviceName");
                SubCategoryDesc[i] = json_data.getString("serviceDescription");

                services.add(json_data.getString("serviceName"));
                services_id.add(json_data.getString("id"));
                services_desc.add(json_data.getString("serviceDescription"));

            }catch (Exception e){
                // The first entry that is not an object or lacks a key stops the loop. The arrays
                // keep their full length with nulls in unfilled slots, while the lists hold only
                // the earlier entries. Example: with three entries and the second lacking
                // "serviceDescription", the id and name arrays are filled at index 1, the
                // description is null there, index 2 is null throughout, and each list has size 1.
                e.printStackTrace();
                break;
            }

        }

    }


}
