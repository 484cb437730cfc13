/*
 * Forwards game analytics calls to the ReYunGame SDK as static methods, turning integer codes into
 * the SDK's enum values where it needs them. Gender codes 0, 1 and 2 map to F, M and UNKNOWN, and
 * quest codes 0, 1 and 2 map to QuestStatus a, c and f; any other code makes the call do nothing.
 * Payment and economy calls pass their arguments straight through.
 */
package org.cocos2dx.sdk;

import com.reyun.sdk.ReYunGame;

import java.util.HashMap;
import java.util.Map;

public class JavaForReYun {

	public static void setRegisterWithAccountID(String account,
			String accountType, int gender, String age, String serverName,
			String gameServer) {
		// A gender code outside 0 to 2 drops the registration without any error.
		switch (gender) {
		case 0:
			ReYunGame.setRegisterWithAccountID(account, accountType,
					ReYunGame.Gender.F, age, serverName, gameServer);
			break;
		case 1:
			ReYunGame.setRegisterWithAccountID(account, accountType,
					ReYunGame.Gender.M, age, serverName, gameServer);
			break;
		case 2:
			ReYunGame.setRegisterWithAccountID(account, accountType,
					ReYunGame.Gender.UNKNOWN, age, serverName, gameServer);
			break;
		default:
			break;
		}
	}

	public static void setLoginWithAccountID(String account, int level,
			String serverName, String gameServer, int gender, String age) {
		// Uses the same gender mapping as registration, so gender 1 logs in with Gender.M.
		switch (gender) {
		case 0:
			ReYunGame.setLoginWithAccountID(account, level, serverName,
					gameServer, ReYunGame.Gender.F, age);
			break;
		case 1:
			ReYunGame.setLoginWithAccountID(account, level, serverName,
					gameServer, ReYunGame.Gender.M, age);
			break;
		case 2:
			ReYunGame.setLoginWithAccountID(account, level, serverName,
					gameServer, ReYunGame.Gender.UNKNOWN, age);
			break;
		default:
			break;
		}
	}

	public static void setPayment(String transactionId, String paymentType,
			String currencyType, float currencyAmount,
			float virtualCoinAmount, String iapName, int iapAmount, int level) {
		ReYunGame.setPayment(transactionId, paymentType, currencyType,
				currencyAmount, virtualCoinAmount, iapName, iapAmount, level);
	}

	public static void setEconomy(String economyName, int level,
			float introduce) {
		ReYunGame.setEconomy(economyName, level, introduce);
	}

	public static void setQuest(String account, int quest, String questName) {
		switch (quest) {
		case 0:
			ReYunGame.setQuest(account, ReYunGame.QuestStatus.a, questName);
			break;
		case 1:
			ReYunGame.setQuest(account, ReYunGame.QuestStatus.c, questName);
			break;
		case 2:
			ReYunGame.setQuest(account, ReYunGame.QuestStatus.f, questName);
			break;
		default:
			break;
		};
	}

	public static void setEvent(String eventId, String desc_1, String case_1,
			String desc_2, String case_2, String desc_3, String case_3) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Only a non-empty first description sends the event; with desc_1 empty, desc_2 and desc_3
		// are ignored and nothing is sent.
		if (!desc_1.equals("")) {
			map.put(desc_1, case_1);
			// Keys are added in order, so if desc_2 equals desc_1, case_2 replaces case_1 in the
			// map.
			if (!desc_2.equals("")) {
				map.put(desc_2, case_2);
			}
			if (!desc_3.equals("")) {
				map.put(desc_3, case_3);
			}
			ReYunGame.setEvent(eventId, map);
		}
	};
}
