/*
 * Base ViewModel exposing one MutableLiveData through which subclasses publish ApiException errors
 * for observing screens.
 */
package com.zalravia.base.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalravia.extensible.request.ApiException;

public class YQBaseViewModel extends ViewModel {
    protected MutableLiveData<ApiException> liveData = new MutableLiveData<ApiException>();

    public MutableLiveData<ApiException> getLiveData() {
        return liveData;
    }
}
