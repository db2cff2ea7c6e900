// Stand-in for Xiaomi push's MiPushCommandMessage (not served by any registry): the result of a command
// (register, subscribe-topic, unsubscibe-topic - the SDK's own spelling).
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
	private final String command;
	private final List<String> commandArguments;
	private final long resultCode;
	private final String reason;

	MiPushCommandMessage(String command, List<String> commandArguments, long resultCode, String reason) {
		this.command = command;
		this.commandArguments = commandArguments;
		this.resultCode = resultCode;
		this.reason = reason;
	}

	public String getCommand() { return command; }
	public List<String> getCommandArguments() { return commandArguments; }
	public long getResultCode() { return resultCode; }

	@Override
	public String toString() {
		return "command={" + command + "}, resultCode={" + resultCode + "}, reason={" + reason
				+ "}, commandArguments={" + commandArguments + "}";
	}
}
