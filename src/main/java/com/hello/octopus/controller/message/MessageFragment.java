/*
 * Inflates the message tab, sends taps on the system-notice row either to NoticeActivity or to
 * login, and hosts a RongCloud ConversationListFragment in fr_conversation_list.
 */
package com.hello.octopus.controller.message;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseV4Fragment;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.utils.ActivityUtils;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 消息标签：系统通知入口和融云会话列表
 */
public class MessageFragment extends BaseV4Fragment {

    /**
     * The unread marker on the system-notice row.
     */
    public View tv_notice_read;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        tv_notice_read = view.findViewById(R.id.tv_notice_read);
        view.findViewById(R.id.rl_system_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, this row's marker and MainActivity's tv_notice_count badge are
                // both hidden before opening notices. When logged out, the user goes to login and
                // the badges stay.
                if (NotifyCenter.isLogin) {
                    tv_notice_read.setVisibility(View.GONE);
                    MainActivity.mainActivity.tv_notice_count.setVisibility(View.GONE);
                    ActivityUtils.switchTo(activity, NoticeActivity.class);
                } else {
                    ActivityUtils.switchToLogin(activity);
                }
            }
        });
        ConversationListFragment listFragment = new ConversationListFragment();
        listFragment.setUri(Uri.parse("rong://" + activity.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").appendQueryParameter("private", "false").build());
        // Added with the child fragment manager, so the list is tied to this fragment.
        getChildFragmentManager().beginTransaction().add(R.id.fr_conversation_list, listFragment).commit();
        return view;
    }
}
