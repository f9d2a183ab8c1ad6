/*
 * Base dialog fragment that shows without a title in the light AppCompat dialog theme, loads the
 * default shared preferences when attached, and cancels Retrofit calls held in mCurrentCalls when
 * detached, so leaving the host stops the requests added there.
 */
package com.ixbetix.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ixbetix.R;
import com.ixbetix.api.client.IxbetixApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseDialogFragment extends DialogFragment {

    protected View mRoot;
    protected SharedPreferences mPrefs;
    /**
     * Guarded by its own monitor; onDetach cancels each entry and then empties the list, so a
     * later reattach starts with no calls.
     */
    protected final List<Call> mCurrentCalls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
    }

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

}
