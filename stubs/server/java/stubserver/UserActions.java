// Replacement for the app's HTTP backend, which cannot be had: the "User" area (accounts, log-in, codes).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Accounts are known by the DES hex string that the app sends as userName; passwords travel as DES hex too. */
class UserActions {

	static void register(Map<String, Action> actions) {
		actions.put("login_User", UserActions::login);
		actions.put("loginCheck_User", UserActions::loginCheck);
		actions.put("sendCode_User", UserActions::sendCode);
		actions.put("register_User", UserActions::registerUser);
		actions.put("forgetPwdCheck_User", UserActions::forgetPwdCheck);
		actions.put("update_User", UserActions::update);
		actions.put("updatePwd_User", UserActions::updatePwd);
		actions.put("index_User", UserActions::index);
		actions.put("uploadPhoto_User", UserActions::uploadPhoto);
	}

	/** tel/mail: account and password must match; microblog: the first log-in makes the account. */
	static Object login(Request req) {
		Map<String, Store.Account> accounts = req.store().accounts;
		String userName = req.param("userName");
		if ("microblog".equals(req.param("userType")) && !accounts.containsKey(userName)) {
			accounts.put(userName, account(userName, "microblog", ""));
		}
		Store.Account account = accounts.get(userName);
		if (account == null) {
			return Action.reply(0, "该账号未注册", null);
		}
		if (!account.passWord.equals(req.param("passWord"))) {
			return Action.reply(0, "密码错误", null);
		}
		return Action.reply(1, "登录成功", null);
	}

	/** The saved account and password at start-up: result 1 while they still match. */
	static Object loginCheck(Request req) {
		Store.Account account = req.store().accounts.get(req.param("userName"));
		if (account == null || !account.passWord.equals(req.param("passWord"))) {
			return Action.reply(0, "登录已失效，请重新登录", null);
		}
		return Action.reply(1, "", null);
	}

	/** A code for registering a new account. */
	static Object sendCode(Request req) {
		if (req.store().accounts.containsKey(req.param("userName"))) {
			return Action.reply(0, "该账号已注册", null);
		}
		return code(req);
	}

	static Object registerUser(Request req) {
		String userName = req.param("userName");
		if (req.store().accounts.containsKey(userName)) {
			return Action.reply(0, "该账号已注册", null);
		}
		req.store().accounts.put(userName, account(userName, req.param("userType"), req.param("passWord")));
		return Action.reply(1, "注册成功", null);
	}

	/** A code for resetting the password of a known account. */
	static Object forgetPwdCheck(Request req) {
		if (!req.store().accounts.containsKey(req.param("userName"))) {
			return Action.reply(0, "该账号未注册", null);
		}
		return code(req);
	}

	/** Changes the fields that the request carries: newPassWord, sex, preference, budget. */
	static Object update(Request req) {
		Store.Account account = req.store().accounts.get(req.param("userName"));
		if (account == null) {
			return Action.reply(0, "该账号未注册", null);
		}
		if (!req.param("newPassWord").isEmpty()) {
			account.passWord = req.param("newPassWord");
		}
		if (!req.param("sex").isEmpty()) {
			account.sex = req.param("sex");
		}
		if (req.has("preference")) {
			account.preference = req.param("preference");
		}
		if (!req.param("budget").isEmpty()) {
			account.budget = req.param("budget");
		}
		return Action.reply(1, "修改成功", null);
	}

	/** A new password (newPassWord) when the old one (passWord) matches. */
	static Object updatePwd(Request req) {
		Store.Account account = req.store().accounts.get(req.param("userName"));
		if (account == null) {
			return Action.reply(0, "该账号未注册", null);
		}
		if (!account.passWord.equals(req.param("passWord"))) {
			return Action.reply(0, "原密码错误", null);
		}
		account.passWord = req.param("newPassWord");
		return Action.reply(1, "修改成功", null);
	}

	/** The profile of the account, for the personal centre; username is the readable phone number or e-mail. */
	static Object index(Request req) {
		Store.Account account = req.store().accounts.get(req.param("userName"));
		if (account == null) {
			return Action.reply(0, "该账号未注册", null);
		}
		Map<String, Object> content = new LinkedHashMap<>();
		content.put("username", plain(account.userName));
		content.put("sex", account.sex);
		content.put("preference", account.preference);
		content.put("budget", account.budget);
		content.put("headPortrait", account.headPortrait);
		return Action.ok(content);
	}

	/** Stores the photo (base64 photoStr, photoSuffix) as the account's avatar, served under /files/ at photoPath. */
	static Object uploadPhoto(Request req) {
		Store.Account account = req.store().accounts.get(req.param("userName"));
		if (account == null) {
			return Action.reply(0, "该账号未注册", null);
		}
		String name = "avatar_" + RouteData.newId() + "." + req.param("photoSuffix");
		req.store().files.put(name, Base64.getMimeDecoder().decode(req.param("photoStr")));
		account.headPortrait = "http://" + req.host() + "/files/" + name;
		Map<String, Object> answer = Action.reply(1, "上传成功", null);
		answer.put("photoPath", account.headPortrait);
		return answer;
	}

	/** The account that the DES hex stands for (the app's DesUtil key); the hex itself when it is not one. */
	private static String plain(String hex) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("12345678".getBytes())));
			return new String(cipher.doFinal(HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return hex;
		}
	}

	/** A random code, written to the log in place of the text message or mail, and returned as the app expects. */
	private static Object code(Request req) {
		int code = ThreadLocalRandom.current().nextInt(100000, 1000000);
		System.out.println("verification code " + code + " for " + req.param("userType") + " " + req.param("userName"));
		Map<String, Object> answer = Action.reply(1, "验证码已发送", null);
		answer.put("code", code);
		return answer;
	}

	private static Store.Account account(String userName, String userType, String passWord) {
		Store.Account account = new Store.Account();
		account.userName = userName;
		account.userType = userType;
		account.passWord = passWord;
		return account;
	}
}
