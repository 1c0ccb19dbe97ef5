/*
 * Recharge screen with two tabs, online and card, each backed by a fragment created once in
 * onCreate. The online fragment is added first. A click on a tab that is not already selected
 * swaps the current fragment through switchFragmentContent and updates currFragment. changeView
 * then sets both tabs' selected state from currFragment. Back closes the screen at once.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quarevex.CardRechargeFragment;
import com.quarevex.OnlineRechargeFragment;
import com.view.TitleView;

/**
 * 充值：在线充值、充值卡充值两个标签
 */
public class RechargeTabActivity extends BaseActivity {

	TitleView titleView = null;
	TextView online_recharge_textview = null;
	TextView card_recharge_textview = null;

	OnlineRechargeFragment onlineRechargeFragment = null;
	CardRechargeFragment cardRechargeFragment = null;
	Fragment currFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_tab);

		titleView = findView(R.id.title_layout);
		titleView.hideRightImageBtn();
		titleView.hideCenterImageBtn();
		titleView.setTitleText(R.string.recharge_title);
		titleView.setLeftClickLisntener(titleDefaultOnClickListerer);

		online_recharge_textview = findViewSetClick(R.id.online_recharge_textview, onClickListerer);
		card_recharge_textview = findViewSetClick(R.id.card_recharge_textview, onClickListerer);

		onlineRechargeFragment = new OnlineRechargeFragment(this);
		cardRechargeFragment = new CardRechargeFragment(this);

		// 第一个标签直接加入（FragmentManager还没有fragment时switchFragmentContent无法遍历）
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_main_content_layout, onlineRechargeFragment, "OnlineRechargeFragment")
				.commit();
		currFragment = onlineRechargeFragment;
		changeView();
	}

	View.OnClickListener onClickListerer = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.online_recharge_textview:
				// The tab's selected state, kept in step with currFragment by changeView, prevents
				// a second switch to the fragment already shown.
				if (!online_recharge_textview.isSelected()) {
					switchFragmentContent(currFragment, onlineRechargeFragment, "OnlineRechargeFragment", null);
					currFragment = onlineRechargeFragment;
					changeView();
				}
				break;
			case R.id.card_recharge_textview:
				if (!card_recharge_textview.isSelected()) {
					switchFragmentContent(currFragment, cardRechargeFragment, "CardRechargeFragment", null);
					currFragment = cardRechargeFragment;
					changeView();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both states come from currFragment, so exactly one tab is selected while currFragment is one
	 * of the two fragments.
	 */
	void changeView() {
		online_recharge_textview.setSelected(currFragment == onlineRechargeFragment);
		card_recharge_textview.setSelected(currFragment == cardRechargeFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 标签切换记在回退栈里，返回键直接关闭界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming Back here means super.onKeyDown is only reached for other keys.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
