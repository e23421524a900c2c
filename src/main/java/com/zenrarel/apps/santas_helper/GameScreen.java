package com.zenrarel.apps.santas_helper;

import android.app.Activity;

public class GameScreen extends Activity
{
}
