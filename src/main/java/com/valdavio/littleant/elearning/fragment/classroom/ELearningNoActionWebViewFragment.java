/*
 * Behaves as the web view fragment it extends, taking a URL or raw bytes, but turns off sharing
 * and note creation by returning false from shareAble and hasCreateNotes.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class ELearningNoActionWebViewFragment extends ELearningWebViewFragment {
    public ELearningNoActionWebViewFragment(String url) {
        super(url);
    }

    public ELearningNoActionWebViewFragment(byte[] data) {
        super(data);
    }


    @Override
    protected boolean shareAble() {
        return false;
    }

    @Override
    protected boolean hasCreateNotes() {
        return false;
    }

}
