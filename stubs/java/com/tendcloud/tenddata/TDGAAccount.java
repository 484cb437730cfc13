/*
 * Stand-in for the TalkingData game analytics SDK (an analytics service, not rebuilt here): only
 * the members the game calls; each call is recorded as one Logcat line (tag "TalkingData") with
 * its values.
 */
package com.tendcloud.tenddata;

public class TDGAAccount {
	public enum AccountType {
		ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91, TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
	}

	public enum Gender {
		UNKNOW, MALE, FEMALE
	}

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		TalkingDataGA.record("setAccount", accountId);
		return new TDGAAccount(accountId);
	}

	public void setAccountType(AccountType type) {
		TalkingDataGA.record("setAccountType", accountId, type);
	}

	public void setAccountName(String name) {
		TalkingDataGA.record("setAccountName", accountId, name);
	}

	public void setLevel(int level) {
		TalkingDataGA.record("setLevel", accountId, level);
	}

	public void setGender(Gender gender) {
		TalkingDataGA.record("setGender", accountId, gender);
	}

	public void setAge(int age) {
		TalkingDataGA.record("setAge", accountId, age);
	}

	public void setGameServer(String server) {
		TalkingDataGA.record("setGameServer", accountId, server);
	}
}
