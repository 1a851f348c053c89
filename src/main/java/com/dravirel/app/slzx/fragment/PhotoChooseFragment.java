/*
 * Bottom-sheet dialog offering camera, album or cancel for picking a picture. The camera and album
 * choices call startCapture or startGet on the host, which must be CommunityIssueTopicActivity or
 * the cast throws; every choice, cancel included, then closes the dialog.
 */
package com.dravirel.app.slzx.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dravirel.app.slzx.R;
import com.dravirel.app.slzx.activity.CommunityIssueTopicActivity;
import com.dravirel.app.slzx.dialog.BottomDialog;

public class PhotoChooseFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomDialog supplies the dialog window, and the view returned from onCreateView becomes
        // its content.
        return new BottomDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_choose, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @OnClick({R.id.tv_choose_from_camera, R.id.tv_choose_from_album, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_from_camera:
                ((CommunityIssueTopicActivity) getActivity()).startCapture();
                break;
            case R.id.tv_choose_from_album:
                ((CommunityIssueTopicActivity) getActivity()).startGet();
                break;
            default:
                break;
        }
        dismiss();
    }
}
