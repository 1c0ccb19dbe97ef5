/*
 * A bottom-sheet activity for one collection entry, identified by the connId extra. The
 * cancel-collection button calls OperationUtil.cancelCollection. Its callback sets
 * REQUEST_CANCEL_COLLECATION as the result code and then closes the window. The other button
 * closes without setting a result.
 */
package com.lorvetra.main.estudy;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.comm.AppCallback;
import com.comm.OperationUtil;

/**
 * 收藏列表长按弹出的底部菜单：取消收藏 / 取消
 */
public class CancelCollectionWindowActivity extends BaseActivity {

	String connId = null;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.pop_select_menu_cancel_conn:
				OperationUtil.cancelCollection(CancelCollectionWindowActivity.this, connId, new AppCallback() {
					@Override
					public void callback(Object... args) {
						setResult(REQUEST_CANCEL_COLLECATION);
						finish();
					}
				});
				break;
			case R.id.pop_select_menu_cencel:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_window);

		// Clearing the decor padding, then setting full width, wrapped height and bottom gravity,
		// makes the window sit as a strip along the bottom edge.
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);

		// connId may be null if the extra is missing. It is passed to cancelCollection unchecked.
		connId = getIntent().getStringExtra("connId");
		findViewSetClick(R.id.pop_select_menu_cancel_conn, clickListener);
		findViewSetClick(R.id.pop_select_menu_cencel, clickListener);
	}
}
