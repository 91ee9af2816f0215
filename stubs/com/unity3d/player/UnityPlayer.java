// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here. It keeps every
// message that the plug-in sends to a game object, in order, for the example and tests to read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	/** One message sent to Unity: the game object, its method and the single string argument. */
	public static final class Message
	{
		public final String gameObject;
		public final String method;
		public final String argument;

		Message(String gameObject, String method, String argument)
		{
			this.gameObject = gameObject;
			this.method = method;
			this.argument = argument;
		}
	}

	private static final List<Message> messages = new ArrayList<Message>();

	public static synchronized void UnitySendMessage(String gameObject, String method, String argument)
	{
		// Recorded only; the real engine calls the named method.
		messages.add(new Message(gameObject, method, argument));
	}

	/** Returns and forgets every message received so far. */
	public static synchronized List<Message> takeMessages()
	{
		List<Message> taken = new ArrayList<Message>(messages);
		messages.clear();
		return taken;
	}
}
