/*
 * Scans incoming SMS for an activation message. onReceive decodes each PDU in the broadcast extras
 * into an SmsMessage and passes its body to checkSmsMessage, stopping at the first body that
 * contains the expected opening text. checkSmsMessage reads the last space-separated word as a
 * number. If it equals the stored mobile user's activation code, it marks the first NUMBERS game
 * package valid and broadcasts the activation-complete action.
 */
package com.altavik.game.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.altavik.zabankouchoulou.R;
import com.altavik.zabankouchoulou.enumeration.GameCategories;
import com.altavik.zabankouchoulou.model.GamePackage;
import com.altavik.zabankouchoulou.model.MobileUser;
import com.altavik.zabankouchoulou.util.DataBaseTools;
import com.altavik.zabankouchoulou.util.GamePackageManager;

public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Retrieve the SMS Messages received
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] msgs = new SmsMessage[pdus.length];

            for (int i = 0; i < msgs.length; i++) {
                // Convert Object array
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                // Text of the message
                String phone = msgs[i].getMessageBody().toString();
                // Any message holding the marker text ends the loop, whether or not its code
                // matched.
                if(checkSmsMessage(context, phone))
                    break;
            }
        }
    }

    private boolean checkSmsMessage(Context context, String phone) {
        if(phone.contains(context.getResources().getString(R.string.msg_sms_messages_first_part_text))){
            String[] parts =phone.split(" ");
            // For example a body ending in " 4821" yields "4821"; a body with no spaces yields the
            // whole body.
            String result = parts[parts.length - 1];
            try {
                MobileUser mobileUser = DataBaseTools.MobileUserTools.getFirstMobileUser(context);
                if (mobileUser != null && mobileUser.getActivationCode() == Integer.valueOf(result)) {
                    GamePackage gp = (GamePackage) DataBaseTools.PackageTools.getGamePackageByGameCategory(
                            context, GameCategories.NUMBERS).get(0);
                    GamePackageManager.setValidPackage(context,gp);
                    Intent broadcastIntent = new Intent(context.getResources().getString(R.string.action_activation_complete));
                    context.getApplicationContext().sendBroadcast(broadcastIntent);
                }

            } catch (Exception e) {
                // A non-numeric last word makes Integer.valueOf throw, which is caught and logged
                // here, so the message still counts as handled.
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
