/*
 * Shows a red-packet notice with one button. Pressing it stores Constant.SP_IS_SHOW_RED_PACKET as
 * true, closes the hosting activity and then calls the registered PolicyListener's onAgree, just
 * as agreeing to the policy does.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.view.View;

import com.lanrenia.welfareh5sdk.listener.PolicyListener;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.Constant;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

/**
 * The welfare red-packet notice, shown once; its button goes on like agreeing to the policy.
 */
public class RedPacketFragment extends BaseFragment {

    @Override
    protected String getLayoutId() {
        return "sdk7477_red_packet_frag";
    }

    @Override
    protected void initView() {
        findViewByIdStr("sdk7477_red_packet_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved with apply, so the flag is in memory at once and written to disk in the
                // background.
                SPUtil.save(requireActivity(), Constant.SP_IS_SHOW_RED_PACKET, true);
                requireActivity().finish();
                PolicyListener listener = YXNotifier.getInstance().getPolicyListener();
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
    }

    @Override
    protected void initData() {
    }
}
