/*
 * Drives the buy panel on the home screen for a freshly signed-up member whose balance is credited
 * on the stub server first. buy signs her up, credits her, opens the fourth bottom tab and waits
 * until the panel shows the expected balance. The field carol keeps her id so a test can credit
 * more later. The tests cover refreshing the balance, card and Alipay recharges that are refused,
 * and monthly services that either subtract from the balance or, when it falls short, lead to the
 * card recharge page.
 */
package com.fentetix.blty.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.fentetix.blty.HomeTestCase;
import com.fentetix.blty.R;
import com.fentetix.blty.activity.HomeActivity;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.manager.PaymentManager;

import java.util.concurrent.Callable;

import org.junit.Test;

public class BuyLayoutTest extends HomeTestCase {

	/**
	 * Set by buy; the id that later credits in the same test go to.
	 */
	private String carol;

	private HomeActivity buy(int credit) throws Exception {
		carol = signUp("carol@mail.example", "卡罗", "2");
		// Zero credit skips the server call, and the panel is then expected to show 0.
		if (credit > 0) {
			stub.server.credit(carol, credit);
		}
		final HomeActivity home = home("carol@mail.example", R.id.bottom_button_04);
		waitLoaded();
		waitBalance(home, String.valueOf(credit));
		return home;
	}

	private static void waitBalance(final HomeActivity home, final String balance) throws Exception {
		waitUntil("balance " + balance, new Callable<Boolean>() {
			public Boolean call() {
				return balance.equals(((TextView) home.findViewById(R.id.yuandian_num)).getText().toString());
			}
		});
	}

	private static int icon(HomeActivity home, int id) {
		// Returns the resource id the icon's drawable was created from, so service icons can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void thePanelShowsTheBalanceAndRefreshesIt() throws Exception {
		HomeActivity home = buy(5);
		assertTrue(home.findViewById(R.id.prepaid_card).isShown());
		// Credit added after the panel loaded shows only after a refresh: 5 + 3 = 8, which
		// loginUser's gold amount also holds.
		stub.server.credit(carol, 3);
		click(home, R.id.top_button_right); // 刷新
		waitBalance(home, "8");
		assertEquals(8, BaseApplication.loginUser.getGoldAmount());
	}

	@Test
	public void aCardRechargeIsSentButStaysUnpaid() throws Exception {
		HomeActivity home = buy(0);
		click(home, R.id.prepaid_card);
		click(home, R.id.szx);
		assertEquals("神州行充值卡", ((TextView) home.buyLayout.editPrepaidLayout.findViewById(R.id.prepaid_card)).getText());
		// The card entry page hides the bottom buttons; going back brings them back.
		assertFalse(home.findViewById(R.id.bottom_btn).isShown());
		click(home, R.id.prepaid_submit);
		waitForToast("请选择面额.");
		click(home, R.id.fifty_yuan);
		type(home, R.id.prepaid_num, "12345678901234567");
		type(home, R.id.prepaid_pwd, "987654321098765432");
		click(home, R.id.prepaid_submit);
		waitForToast("充值未成功：支付平台没有确认这张充值卡，请核对后再试");
		// The server balance stays 0 after the refused card.
		assertEquals(0, (int) Integer.valueOf(PaymentManager.getInstance().getUserAssetsInfo().getData().get("goldAmount")));
		click(home, R.id.top_button_left);
		assertTrue(home.findViewById(R.id.szx).isShown());
		assertTrue(home.findViewById(R.id.bottom_btn).isShown());
	}

	@Test
	public void anAlipayOrderIsAskedForButStaysUnpaid() throws Exception {
		HomeActivity home = buy(0);
		click(home, R.id.alipay_buy);
		click(home, R.id.alipay_buy_btn);
		waitForToast("请选择充值面额");
		click(home, R.id.alipay_select_15);
		click(home, R.id.alipay_buy_btn);
		waitForToast("支付宝支付暂时无法使用，请选择其他支付方式");
		click(home, R.id.top_button_left);
		assertTrue(home.findViewById(R.id.alipay_buy).isShown());
	}

	@Test
	public void aLookLetterMonthIsTakenFromTheBalance() throws Exception {
		HomeActivity home = buy(50);
		click(home, R.id.service_open);
		click(home, R.id.service_view_layout);
		click(home, R.id.look_one_month);
		// Confirming takes 49 from 50 for the month, which leaves the 1 shown below.
		answerYes();
		waitForToast("开通成功");
		waitBalance(home, "1");
		assertEquals(R.drawable.read_icon_r1, icon(home, R.id.read_img));
		assertTrue(BaseApplication.loginUser.isReadMember());
		click(home, R.id.top_button_left);
		assertTrue(home.findViewById(R.id.service_view_layout).isShown());
	}

	@Test
	public void aSendLetterMonthBeyondTheBalanceLeadsToBuying() throws Exception {
		HomeActivity home = buy(40);
		click(home, R.id.service_open);
		click(home, R.id.service_send_layout);
		click(home, R.id.send_one_month);
		answerYes();
		answerYes(); // 您的缘点不足是否购买? → 购买
		assertTrue(home.findViewById(R.id.prepaid_card).isShown());
		// With 40 the send month is out of reach; agreeing to buy opens the card page, and the
		// balance stays 40.
		assertEquals(40, (int) Integer.valueOf(PaymentManager.getInstance().getUserAssetsInfo().getData().get("goldAmount")));
	}

	@Test
	public void aGoldVipMonthIsTakenFromTheBalance() throws Exception {
		HomeActivity home = buy(100);
		click(home, R.id.service_open);
		click(home, R.id.service_gold_layout);
		click(home, R.id.gold_one_month);
		answerYes();
		waitForToast("开通成功");
		// 100 − 99 leaves 1, so the second gold month below no longer fits.
		waitBalance(home, "1");
		assertEquals(R.drawable.vip_icon_r1, icon(home, R.id.gold_img));
		assertTrue(BaseApplication.loginUser.isDiamondMember());
		click(home, R.id.gold_one_month); // 99 缘点 with 1 left
		answerYes();
		answerYes(); // 您的缘点不足是否购买? → 购买
		// The second gold month falls short and ends on the card recharge page.
		assertTrue(home.findViewById(R.id.prepaid_card).isShown());
	}
}
