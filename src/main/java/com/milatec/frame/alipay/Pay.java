/*
 * Builds an Alipay order string from the constructor's subject, body and amount plus the
 * configured partner, seller and private key, signs it, and submits it through the Alipay SDK's
 * PayTask. pay() starts a worker thread whose run() builds, signs and submits the order. The
 * blocking PayTask result is posted through a Handler, and handleMessage turns its status into
 * exactly one PayCallBack call. Optional setters must be called before pay(), because run() reads
 * the fields only when it executes.
 */
package com.milatec.frame.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.milatec.frame.tool.AppManager;
import com.milatec.frame.tool.Toolkit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付调用封装
 */
public class Pay implements Handler.Callback, Runnable {

	private String total_fee, subject, body;
	private boolean expressGateway;
	private PayCallBack payCallBack;
	/**
	 * Message tag set in run() and matched in handleMessage; messages with any other code produce
	 * no callback.
	 */
	private final int WHAT = 35;
	private String outTime = "30", extern_token, return_url = "m.alipay.com";

	/**
	 * Created during construction with no explicit Looper, so it binds to the constructing
	 * thread's Looper; construct Pay on the main thread if callbacks should arrive there.
	 */
	private Handler handler = new Handler(this);
	private Thread thread = new Thread(this);

	/**
	 * 第一&三方app和支付宝App交互时原App传递的原始token。
	 */
	public void setExtern_token(String extern_token) {
		this.extern_token = extern_token;
	}

	/**
	 * 设置超时时间（分钟）
	 */
	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	/**
	 * 支付宝在支付完成后回接的页面，选填，<br>
	 * 用户设一个回接页面的地址，在支付完成后通过页面输出的js调用，返回商户指定页面。
	 */
	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

	public void setIsUserExpressGateway(boolean useExpressGateway) {
		this.expressGateway = useExpressGateway;
	}

	public Pay(String subject, String body, String total_fee, PayCallBack payCallBack) {
		this.total_fee = total_fee;
		this.subject = subject;
		this.body = body;
		this.payCallBack = payCallBack;
	}

	/**
	 * 支付回调 成功/处理中/失败
	 */
	public interface PayCallBack {

		/**
		 * 支付成功
		 */
		void onComplete();
		/**
		 * 支付结果确认中
		 */
		void onProcessing();
		/**
		 * 支付失败
		 */
		void onFailure();
	}

	/**
	 * @return 支付参数信息
	 */
	private String getOrderInfo() {
		String orderInfo = "partner=" + "\"" + Toolkit.getConfigProperties("DEFAULT_PARTNER") + "\"";
		orderInfo += "&seller_id=" + "\"" + Toolkit.getConfigProperties("DEFAULT_SELLER") + "\"";
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";
		// Values are wrapped in double quotes and are not URL-encoded; a null or empty subject or
		// body falls back to a default text.
		orderInfo += "&subject=" + "\"" + (TextUtils.isEmpty(subject) ? "充值金额" : subject) + "\"";
		orderInfo += "&body=" + "\"" + (TextUtils.isEmpty(body) ? "充值" : body) + "\"";
		orderInfo += "&total_fee=" + "\"" + total_fee + "\"";
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";
		orderInfo += "&service=" + "\"" + "mobile.securitypay.pay" + "\"";
		orderInfo += "&payment_type=" + "\"" + "1" + "\"";
		orderInfo += "&_input_charset=" + "\"" + "utf-8" + "\"";
		// 超时时间
		orderInfo += "&it_b_pay=" + "\"" + outTime + "m" + "\"";

		// 可选的token与回接页面参数
		if (!TextUtils.isEmpty(extern_token)) {
			orderInfo += "&extern_token=" + "\"" + extern_token + "\"";
		}
		// return_url is always included, using the field's initial value if never set, while
		// extern_token is added only when non-empty.
		orderInfo += "&return_url=" + "\"" + return_url + "\"";
		// 如果在请求时把paymethod赋值为expressGateway就代表直接连接到网银支付页面
		if (expressGateway) {
			orderInfo += "&paymethod=" + "\"" + "expressGateway" + "\"";
		}
		return orderInfo;
	}

	/**
	 * Formats the current time as MMddHHmmss (10 digits), appends a random int and keeps the first
	 * 15 characters, e.g. 0312142530 plus 123456789 gives 031214253012345; no uniqueness check is
	 * made.
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		return SignUtils.sign(content, Toolkit.getConfigProperties("PRIVATE"));
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * @return "sign_type=\"RSA\""
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(AppManager.getInstance().getTopActivity());
		String version = payTask.getVersion();
		Toast.makeText(AppManager.getInstance().getTopActivity(), version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调用
	 */
	public void pay() {
		if (thread.getState() != Thread.State.NEW) {// 线程只能启动一次，再次支付时换新线程
			thread = new Thread(this);
		}
		thread.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case WHAT:
				// PayResult parses the raw SDK result string, and only its resultStatus decides
				// which callback runs.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					payCallBack.onComplete();
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						payCallBack.onProcessing();
					} else {
						// 其他值就判断为支付失败
						payCallBack.onFailure();
					}
				}
				break;
		}
		// Returning false lets the Handler fall through to its own handleMessage, which does
		// nothing here.
		return false;
	}

	/**
	 * 在子线程中签名并调用支付接口，结果通过handler回到主线程
	 */
	@Override
	public void run() {
		String orderInfo = getOrderInfo();
		/**
		 * 特别注意，这里的签名逻辑需要放在服务端，切勿放在客户端
		 */
		String sign = sign(orderInfo);
		try {
			/**
			 * 仅需对sign 做URL编码
			 */
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the unencoded signature is still appended below.
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// PayTask.pay blocks until the user finishes in the Alipay UI, which is why this runs on
		// the worker thread; it needs the current top Activity.
		PayTask alipay = new PayTask(AppManager.getInstance().getTopActivity());
		// 调用支付接口，获取支付结果
		String result = alipay.pay(payInfo);
		Log.i("Alipay", "result = " + result);
		Message msg = new Message();
		msg.what = WHAT;
		msg.obj = result;
		// Hands the result back to the Handler's thread, where handleMessage dispatches the
		// callback.
		handler.sendMessage(msg);
	}

}
