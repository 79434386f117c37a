// Stand-in for the PLDroid player demo's newer fragment (a video player, not served): the same VideoView player.
package com.pili.pldroid.playerdemo;

public class NewPLPlayerFragment extends PLPlayerFragment {
}
