/*
 * Turns a tap on an item of the activity's fighter list into either a dialog or a game start.
 * Positions 2 to 11 each have a fixed coin threshold, which is compared with the activity's coin
 * count. Positions at or below 1 and positions above 12 need no coins, and position 12 opens its
 * own dialog. When a fighter is allowed, the handler stops any fighter sound, records the choice
 * in the activity's fighterSelected field and in its preferences under "fighters_preference", then
 * starts GameActivity, finishes the current activity and sets the transition animation. All state
 * lives in the activity's public fields; the handler keeps none of its own.
 */
package app.dialog.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnorio.fire.lionstreetracing.FightersActivity;
import com.garnorio.fire.lionstreetracing.GameActivity;
import com.garnorio.fire.lionstreetracing.R;

/**
 * Keeps nothing but the activity reference, and every decision comes from the tapped position and
 * the activity's current coins, so one instance can serve every tap on the list.
 */
public class FighterSelectListener implements AdapterView.OnItemClickListener{
    /**
     * Shared with the activity rather than copied, so the writes below to fighterSelected,
     * fighterSound and editor change the activity's own fields; each dialog listener is given this
     * handler, which exposes this field.
     */
    public final FightersActivity activity;

    /**
     * The activity must not be null: every branch of onItemClick dereferences it, so a null here
     * would only surface as a NullPointerException on the first tap.
     */
    public FighterSelectListener(FightersActivity activity){
        this.activity=activity;
    }

    /**
     * Dispatches on position alone and ignores parent, view and id. Each path either returns after
     * showing a dialog or assigns in and falls through to the shared launch steps at the end. That
     * is why in needs no initial value: Java's definite-assignment check accepts it because every
     * path that does not return sets it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in;
        //positions 0-1 need no coins, position 12 shows the prime dialog.
        if (position<=1||position==12){
            // Position 12 is tested inside this branch because the outer condition lets both 12
            // and positions at or below 1 through. Position 12 leaves with the dialog and never
            // reaches the selection code. A negative position would also pass the outer test and
            // be stored as it is.
            if (position==12){
                // The inflated view is given no parent; the dialog becomes its container once
                // setView is called below.
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelPrime=inflater.inflate(R.layout.prime_dialog_layout,null);

                // Both buttons are looked up in the inflated dialog view, not in the activity,
                // because they belong to the dialog layout.
                Button btnQuitPrime=cancelPrime.findViewById(R.id.btnCancelPrime_id);
                Button btnInstallPrime=cancelPrime.findViewById(R.id.btnInstallPrime_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);

                builder.setView(cancelPrime);
                // create() builds the dialog and show() displays it at once, so the view and its
                // buttons exist before the listeners are attached.
                AlertDialog dialog=builder.create();
                dialog.show();
               // Attaching listeners after show() still works because clicks arrive later on the
               // UI thread. The first listener is given the dialog itself; the second gets only
               // this handler.
               btnQuitPrime.setOnClickListener(new ExitDialogClickListener(this,dialog));
               btnInstallPrime.setOnClickListener(new ConfirmClickListener(this));
               // Returning here skips the preference write and the game launch, so the current
               // activity stays open under the dialog.
               return;
            }
            else {
                //if a fighter has been selected turn sound off
                if (activity.fighterSound!=null) {
                    // The sound is stopped before its reference is cleared, because once the field
                    // is null nothing here can stop it. When no sound is set, the null check makes
                    // this step do nothing.
                    activity.fighterSound.stop();
                    activity.fighterSound = null;
                }
                // For positions 0 and 1 the stored index equals the list position, so a tap on 1
                // saves 1.
                activity.fighterSelected=position;
                /*Once fighterSelected stores the position of selected fighter, it is saved in
                  SharedPreferences Object.*/
                //The value is stored for later retrieval
                activity.editor = activity.preference.edit();
                //Value is stored in a preference object, and it can be retrieved at later point.
                activity.editor.putInt("fighters_preference", activity.fighterSelected);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the new value is readable from the same preferences before
                // GameActivity starts.
                activity.editor.apply();

                in = new Intent(activity, GameActivity.class);
            }}else if (position==2){
            //number of coins the active player has.
            int playerCoins=activity.coins;
            // The test is strictly less than: with 499 coins the dialog shows, and with exactly
            // 500 the fighter is selected. Coins are only compared here, never deducted, so the
            // count is the same after the selection.
            if (playerCoins<500){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Positions 2 to 11 share this coins dialog layout; only the message text and the
                // two listener classes differ between branches.
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                // The number in this text is written separately from the threshold in the test
                // above, so changing one without the other makes the message disagree with the
                // check.
                coinsDialog.setText("You must have 500 coins...");
                btnQuitDialog.setOnClickListener(new QuitDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new AcceptClickListener(this));
                return;
            }else {
                if (activity.coins<500){return;}
                //if a fighter has been selected turn sound off
                if (activity.fighterSound!=null) {
                    activity.fighterSound.stop();
                    activity.fighterSound = null;
                }
                // Positions 2 to 11 store their own position, so a player with 600 coins who taps
                // position 2 ends with 2 saved under fighters_preference.
                activity.fighterSelected=position;
                /*Once fighterSelected stores the position of selected fighter, it is saved in
                  SharedPreferences Object.*/
                //The value is stored for later retrieval
                activity.editor = activity.preference.edit();
                //Value is stored in a preference object, and it can be retrieved at later point.
                activity.editor.putInt("fighters_preference", activity.fighterSelected);
                activity.editor.apply();

                in = new Intent(activity, GameActivity.class);
            }

        }else if(position==3){
            int playerCoins=activity.coins;
            // Position 3 needs 1350 coins: 1349 opens the dialog and 1350 proceeds. Thresholds
            // rise with position, from 500 at position 2 to 21000 at position 11.
            if (playerCoins<1350){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                // Kept equal to the 1350 in the test by hand, as in every coins branch.
                coinsDialog.setText("You must have 1350 coins...");
                btnQuitDialog.setOnClickListener(new StopDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new ApplyClickListener(this));
                return;
            }else{
                if (activity.coins<1350){return;}
                //if a fighter has been selected turn sound off
                if (activity.fighterSound!=null) {
                    activity.fighterSound.stop();
                    activity.fighterSound = null;
                }
                // The position is written to the activity field first, and the preference is
                // filled from that field, so the two always hold the same value.
                activity.fighterSelected=position;
                /*Once fighterSelected stores the position of selected fighter, it is saved in
                  SharedPreferences Object.*/
                //The value is stored for later retrieval
                activity.editor = activity.preference.edit();
                //Value is stored in a preference object, and it can be retrieved at later point.
                activity.editor.putInt("fighters_preference", activity.fighterSelected);
                activity.editor.apply();

                in = new Intent(activity, GameActivity.class);
            }

        }else if (position==4){
            int playerCoins=activity.coins;
            // Position 4 needs 2000 coins. The coin count is read once into a local, so the branch
            // taken reflects the count at the moment of the tap.
            if (playerCoins<2000){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                coinsDialog.setText("You must have 2000 coins...");
                btnQuitDialog.setOnClickListener(new EndDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new ProceedClickListener(this));
                return;
            }else{
                if (activity.coins<2000){return;}
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                activity.fighterSelected=position;
                //The fighterSelected value is saved in the preferences.
                activity.editor =activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);
            }

        }else if (position==5) {
            int playerCoins=activity.coins;
            // Position 5 with 3499 coins shows the 3500 message; with 3500 or more it goes on to
            // the selection below.
            if (playerCoins<3500){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                coinsDialog.setText("You must have 3500 coins...");
                btnQuitDialog.setOnClickListener(new FinishDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new OkClickListener(this));
                return;
            }else{
                if (activity.coins<3500){return;}
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                activity.fighterSelected=position;
                //The fighterSelected value is saved in the preferences.
                activity.editor =activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);

            }

        }else if (position==6){
            int playerCoins=activity.coins;
            // Position 6 needs 5000 coins. Each branch stands alone, so changing one threshold
            // affects only its own test and its own message.
            if (playerCoins<5000){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                coinsDialog.setText("You must have 5000 coins...");
                // Each coins branch uses its own pair of listener classes. The one given the
                // dialog is always wired to the button found as btnCancelPrime2_id.
                btnQuitDialog.setOnClickListener(new DiscardDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new ContinueClickListener(this));
                return;
            }else {if (activity.coins<5000)return;
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                activity.fighterSelected=position;
                //The fighterSelected value is saved in the preferences.
                activity.editor =activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);
            }

        }else if (position==7) {
            int playerCoins=activity.coins;
            // Position 7 needs 7500 coins: 7499 shows the dialog, and 7500 or more selects the
            // fighter.
            if (playerCoins<7500){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                coinsDialog.setText("You must have 7500 coins...");
                btnQuitDialog.setOnClickListener(new CancelDismissClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new RetryClickListener(this));
                return;
            }else {if (activity.coins<7500)return;
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                activity.fighterSelected=position;
                //The fighterSelected value is saved in the preferences.
                activity.editor =activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                // As in every allowed branch, the preference write comes after the sound has been
                // stopped and before the launch at the end of the method.
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);
            }

        }else if (position==8) {
            int playerCoins=activity.coins;
            // Position 8 needs 9250 coins, so a player holding 9000 sees the dialog and keeps the
            // current screen.
            if (playerCoins<9250){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                coinsDialog.setText("You must have 9250 coins...");
                btnQuitDialog.setOnClickListener(new DismissDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new ReloadClickListener(this));
                return;
            }else {if (activity.coins<9250)return;
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                activity.fighterSelected=position;
                //The fighterSelected value is saved in the preferences.
                activity.editor =activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);
            }

        }else if (position==9) {
            int playerCoins=activity.coins;
            // Position 9 needs 12000 coins. The test uses the local copy, so the branch follows
            // the count read at the start of this branch.
            if (playerCoins<12000){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                coinsDialog.setText("You must have 12000 coins...");
                btnQuitDialog.setOnClickListener(new CloseDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new RefreshClickListener(this));
                return;
            }else {if (activity.coins<12000)return;
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                activity.fighterSelected=position;
                //The fighterSelected value is saved in the preferences.
                activity.editor =activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);
            }

        }else if (position==10){
            int playerCoins=activity.coins;
            // Position 10 needs 15500 coins; the dialog text below must match that figure.
            if (playerCoins<15500){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                coinsDialog.setText("You must have 15500 coins...");
                btnQuitDialog.setOnClickListener(new HideDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new ResumeClickListener(this));
                return;
            }else {if (activity.coins<15500)return;
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                activity.fighterSelected=position;
                //The fighterSelected value is saved in the preferences.
                activity.editor=activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);
            }

        }else {if (position==11) {
            int playerCoins=activity.coins;
            // Position 11 has the highest threshold, 21000; any count from 21000 upward passes.
            if (playerCoins<21000){
                LayoutInflater inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cancelDialog=inflater.inflate(R.layout.coins_dialog_layout,null);

                TextView coinsDialog=cancelDialog.findViewById(R.id.coinsDialog_TextView_id);
                Button btnQuitDialog=cancelDialog.findViewById(R.id.btnCancelPrime2_id);
                Button btnInstallPrime=cancelDialog.findViewById(R.id.btnInstallPrime2_id);
                AlertDialog.Builder builder=new AlertDialog.Builder(activity);
                builder.setView(cancelDialog);
                AlertDialog dialog=builder.create();
                dialog.show();
                coinsDialog.setText("You must have 21000 coins...");
                btnQuitDialog.setOnClickListener(new AbortDialogClickListener(this,dialog));
                btnInstallPrime.setOnClickListener(new SubmitClickListener(this));
                return;
            }else {if (activity.coins<21000)return;
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                activity.fighterSelected=position;
                //The fighterSelected value is saved in the preferences.
                activity.editor=activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);
            }
            }else {
                //If sound is on for a fighter stop it
                if (activity.fighterSound!=null){
                    // Reached for any position of 13 or more, after the sound handling that every
                    // allowed branch shares.
                    activity.fighterSound.stop();
                    activity.fighterSound=null;
                }
                //Any other position falls back to the first fighter.
                activity.fighterSelected=0;
                // Because 0 is stored rather than the tapped position, the saved value is the same
                // as after a tap on position 0.
                activity.editor=activity.preference.edit();
                activity.editor.putInt("fighters_preference",activity.fighterSelected);
                activity.editor.apply();
                in = new Intent(activity,GameActivity.class);
            }
        }
        // Every path that does not return arrives here with in pointing at GameActivity, so the
        // launch, the finish and the animation happen in one place for all allowed positions.
        activity.startActivityForResult(in,1);//Start GameActivity for result.
        // Finishing right after the launch removes the fighter screen from the back stack, so
        // leaving the game does not return to this list.
        activity.finish();
        // overridePendingTransition only affects a transition when called right after
        // startActivity or finish, so it has to stay after both calls above.
        activity.overridePendingTransition(R.anim.enter_from_left,R.anim.exit_from_left);
    }
}
