/*
 * Builds a WhatsApp message from string resources and opens it with a view intent to the number in
 * the app settings. For a signed-in user, the session's contact details are added to the message.
 * The fragment is reached through the setup object's fragment field, which supplies both getString
 * and startActivity.
 */
package com.evravan.jewelflowpro.feature_home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.SingletonClass;

class UpgradeAccountClickListener implements View.OnClickListener {
    final UpgradeAccountButtonSetup outer;

    UpgradeAccountClickListener(UpgradeAccountButtonSetup outer) {
        this.outer = outer;
    }

    public void onClick(View view) {
        // The text ends in a newline, so when the contact block follows, a blank line separates it
        // from the two greeting lines.
        String text = this.outer.fragment.getString(R.string.hi) + "\n" + this.outer.fragment.getString(R.string.wantview_entirerange_upgrade_account) + "\n";
        // Contact details are added only when loginFlag equals "1", ignoring case.
        if (SingletonClass.getinstance().loginFlag.equalsIgnoreCase("1")) {
            // Each detail goes on its own line, taken as stored in the session, where
            // PrefManager.restoreUser puts them.
            text = text + "\n" + SingletonClass.getinstance().userFullName + "\n" + SingletonClass.getinstance().company_name + " \n" + SingletonClass.getinstance().userCity + "\n" + SingletonClass.getinstance().userMobile;
        }
        // Without a whatsapp_number setting, the click does nothing.
        if (SingletonClass.getinstance().settings.containsKey("whatsapp_number")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Uri.encode escapes newlines and spaces so the whole message stays in the text
            // parameter. The number is inserted as stored.
            i.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + SingletonClass.getinstance().settings.get("whatsapp_number") + "&text=" + Uri.encode(text)));
            this.outer.fragment.startActivity(i);
        }
    }
}
