/*
 * Base fragment that builds instances by reflection, attaches an argument bundle, and caches those
 * arguments once the fragment is created.
 */
package com.brilaria.zxy.presentation.scenes.comment.Base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class EmotionBaseFragment extends Fragment {

    protected Bundle args;

    public static <T extends Fragment> T newInstance(Class clazz, Bundle mBundle){
        Fragment fragment=null;
        try {
            // Needs a public no-argument constructor. If creation fails, the exception is only
            // printed and fragment stays null.
            fragment  = (Fragment) clazz.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        fragment.setArguments(mBundle);
        return (T) fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // args stays null until onCreate runs.
        args = getArguments();
    }
}
