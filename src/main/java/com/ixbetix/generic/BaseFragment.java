/*
 * Base fragment that loads the default shared preferences on attach, cancels and forgets tracked
 * Retrofit calls on detach, and maps numeric error codes to string resources for display.
 */
package com.ixbetix.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseFragment extends Fragment {

    protected View mRoot;
    protected SharedPreferences mPrefs;
    protected final List<Call> mCurrentCalls = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onDetach() {
        synchronized (mCurrentCalls){
            for (Call call : mCurrentCalls) {
                call.cancel();
            }
            mCurrentCalls.clear();
        }
        super.onDetach();
    }

    protected IxbetixApi getIxbetixApi() {
        return IxbetixApi.getInstance();
    }

    /**
     * Codes of 500 and above give error_500 and every other code gives list_error; 404, for
     * example, gives list_error.
     */
    protected int getErrorMessage(int errorCode) {
        return errorCode >= 500 ? R.string.error_500 : R.string.list_error;
    }

    /**
     * A caller's message wins below 500 unless it is 0: 503 with any id gives error_500, 404 with
     * 0 gives list_error, and 404 with a nonzero id returns that id.
     */
    protected int getErrorMessage(int errorCode, int messageResourceId) {
        if (errorCode >= 500) {
            messageResourceId = R.string.error_500;
        } else if (messageResourceId == 0) {
            messageResourceId = R.string.list_error;
        }
        return messageResourceId;
    }

}
