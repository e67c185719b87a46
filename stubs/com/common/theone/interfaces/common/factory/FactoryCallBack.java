// Stand-in for the maker's common SDK callback com.common.theone.interfaces.common.factory.FactoryCallBack.
// Here it is the result callback of the ConfigFactory/PreConfigFactory requests.
package com.common.theone.interfaces.common.factory;

public interface FactoryCallBack {

    void onSuccess();

    void onError();
}
