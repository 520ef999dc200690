/*
 * Lets the user pick up to three games from the list held by MainActivity, with any games passed
 * in the "games" extra already marked. Each FilterGame's isHave field marks selection ("1"
 * selected, empty not), and gamesChoose keeps the selected items in pick order. GameAdapter
 * redraws the grid from games. Confirm joins ids and names into comma-separated strings, and
 * doChange posts them. On response, the stored user is updated and the screen finishes with
 * RESULT_OK. onDestroy clears the isHave marks on MainActivity's list.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.GameAdapter;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.FilterGame;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseGamesActivity extends BaseActivity {
	private MyGridView grid_view_game;
	private TextView tv_confirm;
	/**
	 * addAll copies references, so setting isHave on these items also changes the objects in
	 * MainActivity.mainActivity.games.
	 */
	private List<FilterGame> games = new ArrayList<FilterGame>();
	/**
	 * Items currently selected; the click handler keeps the size at three or fewer.
	 */
	private ArrayList<FilterGame> gamesChoose = new ArrayList<FilterGame>();
	private ArrayList<FilterGame> gamesHave;
	GameAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_games);
		showNav(true, "选择游戏");
		gamesHave =  (ArrayList<FilterGame>) getIntent().getSerializableExtra("games");
		grid_view_game = (MyGridView) findAtyViewById(R.id.grid_view_game);
		tv_confirm = (TextView) findAtyViewById(R.id.tv_confirm);
		// When MainActivity has no list yet, the grid here starts empty and MainActivity is asked
		// to fetch the games.
		if (MainActivity.mainActivity.games != null) {
			games.addAll(MainActivity.mainActivity.games);
		}else {
			games = new ArrayList<FilterGame>();
			MainActivity.mainActivity.getGames();
		}
		if(gamesHave!=null&&gamesHave.size()>0){
			
			// For each game, looks for the same gameId in gamesHave. On a match it marks the
			// passed-in object "1", puts it in the same slot, records it as chosen, and stops
			// searching. Example: games [A,B,C] with gamesHave [C] gives games[2] = the passed-in
			// C and gamesChoose = [C].
			for (int i = 0; i < games.size(); i++) {
				for (int j = 0; j < gamesHave.size(); j++)
					if(games.get(i).gameId.equals(gamesHave.get(j).gameId)){
						gamesHave.get(j).isHave="1";
						games.remove(i);
						games.add(i, gamesHave.get(j));
						gamesChoose.add(games.get(i));
						break;
					}
			}
		}
		adapter = new GameAdapter(activity, games);
		grid_view_game.setAdapter(adapter);
		adapter.isOther=false;
		grid_view_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An empty isHave means the item is unselected. Picking it while three are already
				// chosen shows a dialog instead. Removing and re-adding at the same position keeps
				// the grid order unchanged.
				if(StringUtils.isEmpty(games.get(position).isHave)){
					if (gamesChoose.size()==3) {
						DialogHelper.showRemindDialog(activity, "最多只能选择3个,请先取消一个再选吧","好的", null);
					}else {
						FilterGame filterGame = games.get(position);
						filterGame.isHave="1";
						games.remove(position);
						games.add(position, filterGame);
						adapter.notifyDataSetChanged();
						gamesChoose.add(filterGame);
					}
				}else {
					FilterGame filterGame = games.get(position);
					gamesChoose.remove(filterGame);
					filterGame.isHave="";
					games.remove(position);
					games.add(position, filterGame);
					adapter.notifyDataSetChanged();
				}
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String gameNames = "";
				String gameIds = "";
				// The last item gets no trailing comma, so ids 3 and 7 give "3,7". With nothing
				// chosen, both strings are sent empty.
				for (int i = 0; i < gamesChoose.size(); i++) {
                   if(i==gamesChoose.size()-1){
                    	gameIds += gamesChoose.get(i).gameId;
                    	gameNames += gamesChoose.get(i).gameName;
                    }else {
                    	gameIds += gamesChoose.get(i).gameId+",";
                    	gameNames += gamesChoose.get(i).gameName+",";
					}
				}
				doChange(gameIds,gameNames);
			}
		});
	}
	/**
	 * Parameters are final so the callback can copy them into the stored user after the server
	 * accepts them.
	 */
	private void doChange(final String gameIds,final String gameNames) {
		OkHttpUtils//
		.post()//
		.url(URL.Find.checkGame)//
		.addParams("userId",NetBarConfig.getUser().userId)//
		.addParams("gameIds",gameIds)//
		.addParams("gameNames",gameNames)//
		.build()//
		.execute(new ResultCallBack(activity) {

			@Override
			public void handleMessage(ResponseResult response) {
	              User user = NetBarConfig.getUser();
	              user.gameIds =gameIds;
	              user.gameNames  =gameNames;
	              NetBarConfig.setUser(user);
	              setResult(RESULT_OK);
	              finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Clears selection marks so MainActivity's shared items do not stay marked after this
		// screen closes.
		for (int i = 0; i < games.size(); i++) {
			if(!StringUtils.isEmpty(MainActivity.mainActivity.games.get(i).isHave)){
				MainActivity.mainActivity.games.get(i).isHave="";
			}
		}
		super.onDestroy();
	}
}
