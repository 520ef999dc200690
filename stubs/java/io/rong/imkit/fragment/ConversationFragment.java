// Stand-in for io.rong.imkit.fragment.ConversationFragment (RongCloud IM kit): one private chat (messages, text box, send), built in code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private ArrayAdapter<String> adapter;
    private EditText input;

    /** rong://PKG/conversation/private?targetId=X */
    public void setUri(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        setArguments(args);
    }

    private String targetId() {
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("uri");
        return uri == null ? null : uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout frame = new FrameLayout(context);
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        TextView empty = new TextView(context);
        empty.setId(android.R.id.empty);
        empty.setText("暂无消息");
        empty.setGravity(Gravity.CENTER);
        frame.addView(list);
        frame.addView(empty);
        list.setEmptyView(empty);
        // Each message is one line of plain text made by line(), while RongCloud's fragment draws
        // message bubbles.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** New messages are fetched again every few seconds while the screen is shown. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            load();
            // Each tick reloads the whole history, 3000 ms apart, while RongCloud's fragment shows
            // incoming messages as its connection delivers them, without polling.
            handler.postDelayed(this, 3000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        poll.run();
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(poll);
        super.onPause();
    }

    private void load() {
        RongIM.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId(),
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        adapter.clear();
                        for (Message message : messages) {
                            adapter.add(line(message));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        // Only plain text can be sent here, while RongCloud's fragment also offers voice and image
        // input.
        Message message = Message.obtain(targetId(), Conversation.ConversationType.PRIVATE, TextMessage.obtain(text));
        message.setSenderUserId(RongIM.getInstance().getCurrentUserId());
        RongIM.getInstance().sendMessage(message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message sent) {
                input.setText("");
                adapter.add(line(sent));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "消息发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private String line(Message message) {
        String sender = message.getSenderUserId();
        String name;
        if (sender != null && sender.equals(RongIM.getInstance().getCurrentUserId())) {
            name = "我";
        } else {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(sender);
            name = info != null ? info.getName() : sender;
        }
        return name + "：" + message.getContent().getContent();
    }
}
