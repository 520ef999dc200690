// Stand-in for io.rong.imkit.fragment.ConversationListFragment (RongCloud IM kit): the private conversations; a tap opens the chat.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Refreshes by polling every 3000 ms between onResume and onPause; RongCloud's fragment updates
 * its rows when message events arrive instead.
 */
public class ConversationListFragment extends Fragment {

    private final List<Conversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** rong://PKG/conversationlist?...: only private conversations exist here. */
    public void setUri(Uri uri) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        TextView empty = new TextView(context);
        empty.setId(android.R.id.empty);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        // Each row is a single text item of title, unread count and latest text; RongCloud's list
        // draws its own item views with portraits and times.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = conversations.get(position);
                Uri uri = Uri.parse("rong://" + getActivity().getPackageName()).buildUpon()
                        .appendPath("conversation").appendPath("private")
                        .appendQueryParameter("targetId", c.getTargetId())
                        .appendQueryParameter("title", title(c)).build();
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        return root;
    }

    /** New messages are fetched again every few seconds while the screen is shown. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        RongUserInfoManager.getInstance().addObserver(render);
        poll.run();
    }

    @Override
    public void onPause() {
        RongUserInfoManager.getInstance().removeObserver(render);
        handler.removeCallbacks(poll);
        super.onPause();
    }

    private void load() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.clear();
                conversations.addAll(list);
                render.run();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** The rows again, e.g. when a name has arrived. */
    private final Runnable render = new Runnable() {
        @Override
        public void run() {
            adapter.clear();
            for (Conversation c : conversations) {
                String unread = c.getUnreadMessageCount() > 0 ? " (" + c.getUnreadMessageCount() + ")" : "";
                String latest = c.getLatestMessage() != null ? "\n" + c.getLatestMessage().getContent() : "";
                adapter.add(title(c) + unread + latest);
            }
        }
    };

    private static String title(Conversation c) {
        if (c.getConversationTitle() != null) {
            return c.getConversationTitle();
        }
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
        return info != null ? info.getName() : c.getTargetId();
    }
}
