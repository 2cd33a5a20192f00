/*
 * Holds channel settings and is built only inside this package, since its constructor is
 * package-private. Each value is a boxed type so null can mean the manifest did not set it, which
 * stays distinct from zero or false.
 */
package com.garletor.bsjsdk.channel;

/**
 * 渠道配置，来自 AndroidManifest.xml 的 meta-data，未配置的项为 null
 */
public final class ChannelConfig {
	private Integer channelId;
	private Integer inviteUid;
	private Boolean noSupportBalancePaid;
	private Boolean noSupportFirstCardPaid;

	ChannelConfig(Integer channelId, Integer inviteUid, Boolean noSupportBalancePaid, Boolean noSupportFirstCardPaid) {
		this.channelId = channelId;
		this.inviteUid = inviteUid;
		this.noSupportBalancePaid = noSupportBalancePaid;
		this.noSupportFirstCardPaid = noSupportFirstCardPaid;
	}

	public Integer getChannelId() {
		return channelId;
	}

	public Integer getInviteUid() {
		return inviteUid;
	}

	public Boolean getNoSupportBalancePaid() {
		return noSupportBalancePaid;
	}

	public Boolean getNoSupportFirstCardPaid() {
		return noSupportFirstCardPaid;
	}
}
