/*
 * Supplies an overlay view and window parameters for an outgoing SMS, keeping the recipient, the
 * body and a sending or sent status that callers update. The view is inflated once and reused by
 * every later getView call.
 */
package com.obvanex.spots.ui;

import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.obvanex.spots.R;

public class OutgoingSMSOverlay implements SpotsOverlay{

	private String address;
	private String body;
	
	public final static int STATUS_SENDING = 1;
	public final static int STATUS_SENT = 2;
	
	private int status = STATUS_SENDING;
	
	View view = null;
	
	public OutgoingSMSOverlay(String address, String body){
		this.address = address;
		this.body = body;
	}
	
	@Override
	public View getView(LayoutInflater inflater) {
		// Inflating with a null root drops the layout's own root params; the window size comes
		// from getLayoutParams instead.
		if (view == null){
			view = inflater.inflate(R.layout.sending_sms_overlay, null);
		}
		
		return view;
	}

	@Override
	public LayoutParams getLayoutParams() {
		// Builds a wrap-content system alert window that is not focusable, so key input stays with
		// the window behind it, drawn with a translucent pixel format.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		return layoutParams;
	}
	
	/**
	 * Stores the new value only when it differs; nothing here redraws the view.
	 */
	public void updateStatus(int status){
		if (status != this.status){
			this.status = status;
		}
	}
	
	public void updateData(String address, String body){
		this.address = address;
		this.body = body;
	}

	public void updateUI(){
		
	}
	
}
