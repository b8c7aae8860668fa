// Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportActivity): an activity that loads,
// shows and finds its fragments through SupportHelper (see ISupportActivity).
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

/**
 * Back presses skip fragments here.
 */
public class SupportActivity extends AppCompatActivity implements ISupportActivity {
}
