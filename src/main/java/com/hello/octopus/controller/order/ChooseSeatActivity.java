/*
 * Each onResume reloads the seat map and seat counts for the bar held in the static netBean.
 * getSeats fetches the seats, then the background picture if one is given. showSeats then builds a
 * fresh MySeatTable whose SeatChecker callbacks, on this activity, fill the chosen list. lockSeats
 * checks that every chosen seat shares one region and asks the server to lock them. On success it
 * opens Confirm2Activity for one seat or ChooseFriendsActivity for several; on a failed reply it
 * reloads the map.
 */
package com.hello.octopus.controller.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.CompCount;
import com.hello.octopus.model.Eare;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.MySeatTable;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选座：座位图上选座，锁定后一个座位去确认订单，多个座位去选好友
 */
public class ChooseSeatActivity extends BaseActivity implements MySeatTable.SeatChecker {

    /**
     * onCreate replaces this only when the intent carries a "netbean", so an intent without one
     * reuses the previous bar.
     */
    public static NetBean netBean;
    /**
     * Set in onCreate to the latest instance.
     */
    public static ChooseSeatActivity chooseSeatActivity;

    private FrameLayout fr_seat_table;
    private TextView tv_seat_count, tv_seat_ears;
    /**
     * Seats in the order they were picked, filled by checked and emptied by unCheck. showSeats
     * clears it whenever the map is rebuilt.
     */
    private ArrayList<SeatPosition> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_seat);
        chooseSeatActivity = this;
        NetBean bean = (NetBean) getIntent().getSerializableExtra("netbean");
        if (bean != null) {
            netBean = bean;
        }
        // There is no bar from this intent or from an earlier one, so nothing can be shown.
        if (netBean == null) {
            finish();
            return;
        }
        showNav(true, netBean.getName());
        fr_seat_table = (FrameLayout) findViewById(R.id.fr_seat_table);
        tv_seat_count = (TextView) findViewById(R.id.tv_seat_count);
        tv_seat_ears = (TextView) findViewById(R.id.tv_seat_ears);
        findViewById(R.id.tv_seat_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockSeats();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also clears the selection, because showSeats empties chosen.
        if (netBean != null) {
            getSeats();
            getCount();
        }
    }

    private String userId() {
        // An empty userId is sent when no user is logged in.
        return NetBarConfig.getUser() != null ? NetBarConfig.getUser().userId : "";
    }

    /**
     * 座位图：result{seatPic, picWidth, picHeight, seats[], ears[]}
     */
    private void getSeats() {
        OkHttpUtils.post().url(URL.Order.checkSeat)
                .addParams("barId", netBean.getId())
                .addParams("userId", userId())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            JSONObject result = response.getResult();
                            final int width = result.getInt("picWidth");
                            final int height = result.getInt("picHeight");
                            final List<SeatPosition> seats = JSONUtils.jsonArrayToListBean(SeatPosition.class, result.getJSONArray("seats"));
                            // Missing angles default to "0", and the owner fields are blanked.
                            // lockSeats fills them only on the single-seat path.
                            for (SeatPosition seat : seats) {
                                if (seat.angle == null) seat.angle = "0";
                                seat.userId = "";
                                seat.headPic = "";
                                seat.nickName = "";
                            }
                            String ears = "";
                            if (result.has("ears")) {
                                for (Eare eare : JSONUtils.jsonArrayToListBean(Eare.class, result.getJSONArray("ears"))) {
                                    // State "2" reads as occupied and anything else as available.
                                    // Example: region A in state 2 and region B in state 1 give "A
                                    // 已占用  B 可用  ".
                                    ears += eare.getRegionName() + ("2".equals(eare.state) ? " 已占用  " : " 可用  ");
                                }
                            }
                            tv_seat_ears.setText(ears);
                            String seatPic = JSONUtils.getJSONString(result, "seatPic");
                            // With no picture URL, the map is shown on a plain background straight
                            // away. A failed download falls back the same way.
                            if (StringUtils.isEmpty(seatPic)) {
                                showSeats(width, height, seats, null);
                                return;
                            }
                            OkHttpUtils.get().url(seatPic).build().execute(new Callback<Bitmap>() {
                                @Override
                                public Bitmap parseNetworkResponse(Response response) throws IOException {
                                    // decodeStream returns null for undecodable data, and
                                    // showSeats then replaces it with a white bitmap.
                                    return BitmapFactory.decodeStream(response.body().byteStream());
                                }

                                @Override
                                public void onError(Request request, Exception e) {
                                    showSeats(width, height, seats, null);
                                }

                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    showSeats(width, height, seats, bitmap);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * MySeatTable只会追加座位、不能清空已选，所以每次都换一个新的
     */
    private void showSeats(int width, int height, List<SeatPosition> seats, Bitmap bg) {
        if (bg == null) {
            // At least 1×1, because createBitmap rejects zero sizes.
            bg = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            bg.eraseColor(Color.WHITE);
        }
        chosen.clear();
        MySeatTable seatTable = new MySeatTable(activity, null);
        // At most five seats can be selected at once.
        seatTable.setMaxSelected(5);
        seatTable.setSeatChecker(this);
        seatTable.setData(width, height, seats, bg);
        // The old table is removed, so only the freshly built one is shown.
        fr_seat_table.removeAllViews();
        fr_seat_table.addView(seatTable, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void getCount() {
        OkHttpUtils.post().url(URL.Order.getCellCount)
                .addParams("barId", netBean.getId())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // The counts come from the result's compCount object. If it is missing,
                        // the label keeps its previous text.
                        CompCount count = JSONUtils.jsonObjectToBean(CompCount.class, response.getResult(), "compCount");
                        if (count != null) {
                            tv_seat_count.setText("可选 " + count.getKxCount() + "    使用中 " + count.getSyzCount());
                        }
                    }
                });
    }

    /**
     * 锁定所选座位，成功后进入下一步
     */
    private void lockSeats() {
        if (chosen.size() == 0) {
            showMsg("请先选择座位");
            return;
        }
        for (SeatPosition seat : chosen) {
            // String.valueOf compares regions as text, so null regions compare as "null". Every
            // seat must match the first one.
            if (!String.valueOf(seat.region).equals(String.valueOf(chosen.get(0).region))) {
                showMsg("请选择同一区域的座位");
                return;
            }
        }
        // The chosen seats as JSON. It is sent as seatJson and, for several seats, passed on as
        // "infos".
        final String infos = StringUtils.getJson(chosen);
        OkHttpUtils.post().url(URL.Order.checkSeatsState)
                .addParams("barId", netBean.getId())
                .addParams("userId", userId())
                .addParams("seatJson", infos)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void onResponse(ResponseResult response) {
                        super.onResponse(response);
                        // A missing reply, or one whose code is not "0", reloads the map, which
                        // also clears the selection.
                        if (response == null || !"0".equals(response.getCode())) {
                            getSeats();
                        }
                    }

                    @Override
                    public void handleMessage(ResponseResult response) {
                        // A new list, so a later rebuild that clears chosen leaves what is handed
                        // on intact.
                        ArrayList<SeatPosition> seats = new ArrayList<>(chosen);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("netbean", netBean);
                        Intent intent;
                        // With one seat, the current user becomes its occupant (a null head or
                        // nickname becomes "") and Confirm2Activity gets it as "seats". With
                        // several seats, ChooseFriendsActivity gets them as "nums" along with the
                        // JSON.
                        if (seats.size() == 1) {
                            User user = NetBarConfig.getUser();
                            seats.get(0).userId = user.userId;
                            seats.get(0).headPic = user.getHeadPic() == null ? "" : user.getHeadPic();
                            seats.get(0).nickName = user.getNickName() == null ? "" : user.getNickName();
                            intent = new Intent(activity, Confirm2Activity.class);
                            bundle.putSerializable("seats", seats);
                        } else {
                            intent = new Intent(activity, ChooseFriendsActivity.class);
                            bundle.putSerializable("nums", seats);
                            intent.putExtra("infos", infos);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public boolean isValidSeat(SeatPosition seat) {
        // Type 4 is not treated as a seat, and type 3 (below) counts as sold. Every other type can
        // be picked.
        return seat.type != 4;
    }

    @Override
    public boolean isSold(SeatPosition seat) {
        return seat.type == 3;
    }

    @Override
    public void checked(SeatPosition seat) {
        chosen.add(seat);
    }

    @Override
    public void unCheck(SeatPosition seat) {
        chosen.remove(seat);
    }
}
