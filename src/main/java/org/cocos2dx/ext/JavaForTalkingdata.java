/*
 * Passes game analytics calls from the engine to the TalkingData library. The account calls share
 * one static account object: setAccount must come first, since every other account setter does
 * nothing while it is null, and a later setAccount replaces it. Currency, item and mission calls
 * go straight to the library with no such precondition. onEvent builds a parameter map from up to
 * three description/value pairs.
 */
package org.cocos2dx.ext;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class JavaForTalkingdata {
	/**
	 * The account returned by the last setAccount; null until then.
	 */
	static TDGAAccount mAccount = null;
	
	public static void setAccount(String strAccount) {
		mAccount = TDGAAccount.setAccount(strAccount);
	}
	
	/**
	 * Maps 0–15 to account types, for example 3 to QQ and 6 to TYPE1. Any other value, or a null
	 * account, leaves the type unchanged.
	 */
	public static void setAccountType(int nAccountType) {
		if(mAccount != null) {
			switch(nAccountType) {
			case 0:
				mAccount.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
				break;
			case 1:
				mAccount.setAccountType(TDGAAccount.AccountType.REGISTERED);
				break;
			case 2:
				mAccount.setAccountType(TDGAAccount.AccountType.SINA_WEIBO);
				break;
			case 3:
				mAccount.setAccountType(TDGAAccount.AccountType.QQ);
				break;
			case 4:
				mAccount.setAccountType(TDGAAccount.AccountType.QQ_WEIBO);
				break;
			case 5:
				mAccount.setAccountType(TDGAAccount.AccountType.ND91);
				break;
			case 6:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE1);
				break;
			case 7:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE2);
				break;
			case 8:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE3);
				break;
			case 9:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE4);
				break;
			case 10:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE5);
				break;
			case 11:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE6);
				break;
			case 12:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE7);
				break;
			case 13:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE8);
				break;
			case 14:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE9);
				break;
			case 15:
				mAccount.setAccountType(TDGAAccount.AccountType.TYPE10);
				break;
			default:
				break;
			}	
		}
	}

	public static void setAccountName(String strAccountName) {
		if(mAccount != null) {
			mAccount.setAccountName(strAccountName);
		}
	}
			
	public static void setLevel( int nLevel) {
		if(mAccount != null) {
			mAccount.setLevel(nLevel);
		}
	}		
	
	/**
	 * 0 maps to unknown, 1 to male and 2 to female; other values are ignored.
	 */
	public static void setGender(int nGender) {
		if(mAccount != null) {
			switch(nGender) {
			case 0:
				mAccount.setGender(TDGAAccount.Gender.UNKNOW);
				break;
			case 1:
				mAccount.setGender(TDGAAccount.Gender.MALE);
				break;
			case 2:
				mAccount.setGender(TDGAAccount.Gender.FEMALE);
				break;
			default:
				break;
			}	
		}
	}
	
	public static void setAge(int nAge) {
		if(mAccount != null) {
			mAccount.setAge(nAge);
		}
	}	

	public static void setGameServer(String strGameServer) {
		if(mAccount != null) {
			mAccount.setGameServer(strGameServer);
		}
	}		
	
	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,  double virtualCurrencyAmount, String paymentType) {
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
	}		
	

	public static void onChargeSuccess(String orderId) {
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}		
	
	public static void onReward(double virtualCurrencyAmount,  String reason) {
		TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
	}	

	public static void onPurchase(String item, int itemNumber,  double priceInVirtualCurrency) {
		TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
	}			

	public static void onUse(String item, int itemNumber) {
		TDGAItem.onUse(item, itemNumber);
	}		

	public static void onBegin(String missionId) {
		TDGAMission.onBegin(missionId);
	}

	public static void onCompleted(String missionId) {
		TDGAMission.onCompleted(missionId);
	}

	public static void onFailed(String missionId, String cause) {
		TDGAMission.onFailed(missionId, cause);
	}	
	
	/**
	 * Only pairs with a non-empty description are sent, and nothing is sent at all when strDesc_1
	 * is empty, even if the others are set. For example, ("buy", "item", "sword", "", "x", "lvl",
	 * "3") sends {item=sword, lvl=3}. A null description throws NullPointerException at equals,
	 * and a repeated description keeps the later value.
	 */
	public static void onEvent(String strEventId, String strDesc_1, String strCase_1,
			String strDesc_2, String strCase_2, String strDesc_3, String strCase_3) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		if(!strDesc_1.equals("")) {
			parameters.put(strDesc_1, strCase_1);
			if(!strDesc_2.equals("")) {
				parameters.put(strDesc_2, strCase_2);
			}
			if(!strDesc_3.equals("")) {
				parameters.put(strDesc_3, strCase_3);
			}
			TalkingDataGA.onEvent(strEventId, parameters);
		}

	}
	
}
