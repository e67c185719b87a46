// Stand-in for the maker's common SDK bean com.common.theone.model.AppSDKModel.
// Here it is an empty bean: NetworkManager/ApiService only pass lists of it through.
package com.common.theone.model;

public class AppSDKModel {

    public AppSDKModel() {
    }
}
