package com.torlezo.android.kpc.csfw.platform.arcspxp.message;

import android.content.Context;

import com.torlezo.android.kpc.arcspxp.ARCSPXPConnection;
import com.torlezo.android.kpc.arcspxp.PacketListener;
import com.torlezo.android.kpc.arcspxp.packet.IQ;
import com.torlezo.android.kpc.arcspxp.packet.Packet;
import com.torlezo.android.kpc.csfw.Log;
import com.torlezo.android.kpc.csfw.utils.ServiceHelper;

public class CommandPacketListener implements PacketListener {
	private ARCSPXPConnection connection;
	private Context context;
	
	public CommandPacketListener(ARCSPXPConnection connection,
			Context context) {
		this.connection = connection;
		this.context = context;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.i("Parsing command IQ");
		CommandIQ commandIq = (CommandIQ)packet;
		// The result IQ goes back to the sender before the command is passed on, whatever the
		// service later does with it.
		IQ resultIQ = IQ.createResultIQ(commandIq);
		this.connection.sendPacket(resultIQ);
		String msgToSend = commandIq.getCommand();
		String sourceJID = commandIq.getFrom();
		ServiceHelper.startSvcXMPPMsg(this.context,msgToSend,sourceJID);	
	}

}
