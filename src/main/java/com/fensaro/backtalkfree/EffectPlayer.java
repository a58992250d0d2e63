/*
 * Plays short sound effects from ogg files in a fixed external-storage folder through one
 * SoundPool held in static fields. Callers run init with a Context to create the pool, both maps
 * and the AudioManager, then loadSounds to register each file under a fixed number. play looks a
 * number up, scales volume to the music stream's current level and remembers the returned stream
 * ID, which stop later uses to halt that sound. All state is static, so the object from
 * getInstance carries nothing of its own.
 */
package com.fensaro.backtalkfree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;

import java.util.HashMap;

public class EffectPlayer {

	/**
	 * Created lazily by getInstance; it holds no fields, since every member of the class is
	 * static.
	 */
	private static EffectPlayer instance = null;
	/**
	 * Set by init and used there only to fetch the AudioManager.
	 */
	private static Context context = null;
	// AudioManager
	private static AudioManager audioManager = null;
	// SoundPool
	private static SoundPool soundPool = null;
	/**
	 * Maps the app's own sound numbers to the sample IDs that SoundPool.load returns; play looks
	 * numbers up here.
	 */
	private static HashMap soundIds = null;
	// The stream ID that play last returned for each sound number; stop takes it from here.
	private static HashMap streamIds = null;

	// Directory holding the sound files on external storage
	private static final String soundDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.fensaro.backtalkfree/snds/";
		
	private EffectPlayer() {
	}

	/**
	 * Being static synchronized, the null check and creation run under the class lock, so
	 * concurrent first calls still share one object.
	 */
	public synchronized static EffectPlayer getInstance() {
		if (instance == null) {
			instance = new EffectPlayer();
		}
		return instance;
	}

	/**
	 * The pool plays at most two streams at once on the music stream. Calling init again replaces
	 * the pool and the maps, so sounds loaded earlier can no longer be played by number.
	 */
	public static void init(final Context context) {
		// The class-qualified name is needed because the parameter shadows the static field.
		EffectPlayer.context = context;
		// Initialize SoundPool to play the sound effects
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

		// Raw maps keyed by Integer: loadSounds autoboxes int literals and play and stop use
		// Integer.valueOf, so equal numbers find the same entry.
		soundIds = new HashMap();
		streamIds = new HashMap();

		// Used by play to read the music stream's current and maximum volume.
		audioManager = (AudioManager) EffectPlayer.context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Requires init first; otherwise soundPool and soundIds are null and the first put throws
	 * NullPointerException. SoundPool.load returns a sample ID at once and decodes in the
	 * background, so a sound played right after this may not be ready yet. Every load uses
	 * priority 1. Numbers 1 to 71 map to the two-letter files in order, and the later groups start
	 * at 100, 120, 130 and so on. Gaps such as 72 to 99 and 304 have no entry, and play treats
	 * them as unknown.
	 */
	public static void loadSounds() {
		soundIds.put(1, soundPool.load(soundDir + "aa.ogg", 1));
		soundIds.put(2, soundPool.load(soundDir + "ab.ogg", 1));
		soundIds.put(3, soundPool.load(soundDir + "ac.ogg", 1));
		soundIds.put(4, soundPool.load(soundDir + "ad.ogg", 1));
		soundIds.put(5, soundPool.load(soundDir + "ae.ogg", 1));		
		soundIds.put(6, soundPool.load(soundDir + "af.ogg", 1));
		soundIds.put(7, soundPool.load(soundDir + "ag.ogg", 1));
		soundIds.put(8, soundPool.load(soundDir + "ah.ogg", 1));
		soundIds.put(9, soundPool.load(soundDir + "ai.ogg", 1));
		soundIds.put(10, soundPool.load(soundDir + "aj.ogg", 1));
		soundIds.put(11, soundPool.load(soundDir + "ak.ogg", 1));
		soundIds.put(12, soundPool.load(soundDir + "al.ogg", 1));
		soundIds.put(13, soundPool.load(soundDir + "am.ogg", 1));
		soundIds.put(14, soundPool.load(soundDir + "an.ogg", 1));
		soundIds.put(15, soundPool.load(soundDir + "ao.ogg", 1));
		soundIds.put(16, soundPool.load(soundDir + "ap.ogg", 1));
		soundIds.put(17, soundPool.load(soundDir + "aq.ogg", 1));
		soundIds.put(18, soundPool.load(soundDir + "ar.ogg", 1));
		soundIds.put(19, soundPool.load(soundDir + "as.ogg", 1));		
		soundIds.put(20, soundPool.load(soundDir + "at.ogg", 1));
		soundIds.put(21, soundPool.load(soundDir + "au.ogg", 1));
		soundIds.put(22, soundPool.load(soundDir + "av.ogg", 1));
		soundIds.put(23, soundPool.load(soundDir + "aw.ogg", 1));
		soundIds.put(24, soundPool.load(soundDir + "ax.ogg", 1));
		soundIds.put(25, soundPool.load(soundDir + "ay.ogg", 1));
		soundIds.put(26, soundPool.load(soundDir + "az.ogg", 1));
		soundIds.put(27, soundPool.load(soundDir + "ba.ogg", 1));
		soundIds.put(28, soundPool.load(soundDir + "bb.ogg", 1));
		soundIds.put(29, soundPool.load(soundDir + "bc.ogg", 1));
		soundIds.put(30, soundPool.load(soundDir + "bd.ogg", 1));
		soundIds.put(31, soundPool.load(soundDir + "be.ogg", 1));
		soundIds.put(32, soundPool.load(soundDir + "bf.ogg", 1));
		soundIds.put(33, soundPool.load(soundDir + "bg.ogg", 1));
		soundIds.put(34, soundPool.load(soundDir + "bh.ogg", 1));
		soundIds.put(35, soundPool.load(soundDir + "bi.ogg", 1));
		soundIds.put(36, soundPool.load(soundDir + "bj.ogg", 1));
		soundIds.put(37, soundPool.load(soundDir + "bk.ogg", 1));
		soundIds.put(38, soundPool.load(soundDir + "bl.ogg", 1));
		soundIds.put(39, soundPool.load(soundDir + "bm.ogg", 1));
		soundIds.put(40, soundPool.load(soundDir + "bn.ogg", 1));
		soundIds.put(41, soundPool.load(soundDir + "bo.ogg", 1));		
		soundIds.put(42, soundPool.load(soundDir + "bp.ogg", 1));
		soundIds.put(43, soundPool.load(soundDir + "bq.ogg", 1));
		soundIds.put(44, soundPool.load(soundDir + "br.ogg", 1));
		soundIds.put(45, soundPool.load(soundDir + "bs.ogg", 1));
		soundIds.put(46, soundPool.load(soundDir + "bt.ogg", 1));
		soundIds.put(47, soundPool.load(soundDir + "bu.ogg", 1));
		soundIds.put(48, soundPool.load(soundDir + "bv.ogg", 1));
		soundIds.put(49, soundPool.load(soundDir + "bw.ogg", 1));
		soundIds.put(50, soundPool.load(soundDir + "bx.ogg", 1));
		soundIds.put(51, soundPool.load(soundDir + "by.ogg", 1));
		soundIds.put(52, soundPool.load(soundDir + "bz.ogg", 1));
		soundIds.put(53, soundPool.load(soundDir + "ca.ogg", 1));
		soundIds.put(54, soundPool.load(soundDir + "cb.ogg", 1));		
		soundIds.put(55, soundPool.load(soundDir + "cc.ogg", 1));
		soundIds.put(56, soundPool.load(soundDir + "cd.ogg", 1));
		soundIds.put(57, soundPool.load(soundDir + "ce.ogg", 1));
		soundIds.put(58, soundPool.load(soundDir + "cf.ogg", 1));
		soundIds.put(59, soundPool.load(soundDir + "cg.ogg", 1));
		soundIds.put(60, soundPool.load(soundDir + "ch.ogg", 1));
		soundIds.put(61, soundPool.load(soundDir + "ci.ogg", 1));
		soundIds.put(62, soundPool.load(soundDir + "cj.ogg", 1));
		soundIds.put(63, soundPool.load(soundDir + "ck.ogg", 1));
		soundIds.put(64, soundPool.load(soundDir + "cl.ogg", 1));		
		soundIds.put(65, soundPool.load(soundDir + "cm.ogg", 1));
		soundIds.put(66, soundPool.load(soundDir + "cn.ogg", 1));
		soundIds.put(67, soundPool.load(soundDir + "co.ogg", 1));
		soundIds.put(68, soundPool.load(soundDir + "cp.ogg", 1));
		soundIds.put(69, soundPool.load(soundDir + "cq.ogg", 1));
		soundIds.put(70, soundPool.load(soundDir + "cr.ogg", 1));
		soundIds.put(71, soundPool.load(soundDir + "cs.ogg", 1));
		// The file after cs takes number 0 rather than 72.
		soundIds.put(0, soundPool.load(soundDir + "ct.ogg", 1));
		
		soundIds.put(100, soundPool.load(soundDir + "slap1.ogg", 1));
		soundIds.put(101, soundPool.load(soundDir + "slap2.ogg", 1));
		soundIds.put(102, soundPool.load(soundDir + "slap3.ogg", 1));
		soundIds.put(103, soundPool.load(soundDir + "slap4.ogg", 1));
		soundIds.put(104, soundPool.load(soundDir + "slap5.ogg", 1));
		soundIds.put(105, soundPool.load(soundDir + "slap6.ogg", 1));

		soundIds.put(120, soundPool.load(soundDir + "punch1.ogg", 1));
		soundIds.put(121, soundPool.load(soundDir + "punch2.ogg", 1));
		soundIds.put(122, soundPool.load(soundDir + "punch3.ogg", 1));
		soundIds.put(123, soundPool.load(soundDir + "punch4.ogg", 1));		
		soundIds.put(124, soundPool.load(soundDir + "punch5.ogg", 1));
		soundIds.put(125, soundPool.load(soundDir + "punch6.ogg", 1));
		soundIds.put(126, soundPool.load(soundDir + "punch7.ogg", 1));
		soundIds.put(127, soundPool.load(soundDir + "punch8.ogg", 1));
		soundIds.put(128, soundPool.load(soundDir + "punch9.ogg", 1));
		
		soundIds.put(130, soundPool.load(soundDir + "boink1.ogg", 1));
		soundIds.put(131, soundPool.load(soundDir + "boink2.ogg", 1));
		soundIds.put(132, soundPool.load(soundDir + "boink3.ogg", 1));
		soundIds.put(133, soundPool.load(soundDir + "boink4.ogg", 1));
		soundIds.put(134, soundPool.load(soundDir + "boink5.ogg", 1));
		soundIds.put(135, soundPool.load(soundDir + "boink6.ogg", 1));		
		
		soundIds.put(140, soundPool.load(soundDir + "chest1.ogg", 1));
		soundIds.put(141, soundPool.load(soundDir + "chest2.ogg", 1));
		soundIds.put(142, soundPool.load(soundDir + "chest3.ogg", 1));
		// Number 143 sits in the 140 group although its file is punch10.ogg.
		soundIds.put(143, soundPool.load(soundDir + "punch10.ogg", 1));
		
		soundIds.put(150, soundPool.load(soundDir + "cartwheel1.ogg", 1));
		soundIds.put(151, soundPool.load(soundDir + "cartwheel2.ogg", 1));
		soundIds.put(152, soundPool.load(soundDir + "cartwheel3.ogg", 1));
		soundIds.put(153, soundPool.load(soundDir + "cartwheel4.ogg", 1));
		
		soundIds.put(160, soundPool.load(soundDir + "flingside1.ogg", 1));
		soundIds.put(161, soundPool.load(soundDir + "flingside2.ogg", 1));
		soundIds.put(162, soundPool.load(soundDir + "flingside3.ogg", 1));
		soundIds.put(163, soundPool.load(soundDir + "flingside4.ogg", 1));
		soundIds.put(164, soundPool.load(soundDir + "flingside5.ogg", 1));
		
		soundIds.put(170, soundPool.load(soundDir + "pt1.ogg", 1));
		soundIds.put(171, soundPool.load(soundDir + "pt2.ogg", 1));
		soundIds.put(172, soundPool.load(soundDir + "pt3.ogg", 1));
		soundIds.put(173, soundPool.load(soundDir + "pt4.ogg", 1));
		soundIds.put(174, soundPool.load(soundDir + "pt5.ogg", 1));
		soundIds.put(175, soundPool.load(soundDir + "pt6.ogg", 1));
		soundIds.put(176, soundPool.load(soundDir + "pt7.ogg", 1));
		soundIds.put(177, soundPool.load(soundDir + "pt8.ogg", 1));
		soundIds.put(178, soundPool.load(soundDir + "pt9.ogg", 1));
		soundIds.put(179, soundPool.load(soundDir + "pt10.ogg", 1));
		soundIds.put(180, soundPool.load(soundDir + "pt11.ogg", 1));
		soundIds.put(181, soundPool.load(soundDir + "pt12.ogg", 1));
		
		soundIds.put(190, soundPool.load(soundDir + "grkick1.ogg", 1));
		soundIds.put(191, soundPool.load(soundDir + "grkick2.ogg", 1));
		soundIds.put(192, soundPool.load(soundDir + "grkick3.ogg", 1));
		soundIds.put(193, soundPool.load(soundDir + "grkick4.ogg", 1));
		soundIds.put(194, soundPool.load(soundDir + "grkick5.ogg", 1));
		
		soundIds.put(200, soundPool.load(soundDir + "squeal1.ogg", 1));
		soundIds.put(201, soundPool.load(soundDir + "squeal2.ogg", 1));
		soundIds.put(202, soundPool.load(soundDir + "squeal3.ogg", 1));
		soundIds.put(203, soundPool.load(soundDir + "squeal4.ogg", 1));
		soundIds.put(204, soundPool.load(soundDir + "squeal5.ogg", 1));
		soundIds.put(205, soundPool.load(soundDir + "squeal6.ogg", 1));
		soundIds.put(206, soundPool.load(soundDir + "squeal7.ogg", 1));
		soundIds.put(207, soundPool.load(soundDir + "squeal8.ogg", 1));
		soundIds.put(208, soundPool.load(soundDir + "squeal9.ogg", 1));
		soundIds.put(209, soundPool.load(soundDir + "squeal10.ogg", 1));
		soundIds.put(210, soundPool.load(soundDir + "squeal11.ogg", 1));
		soundIds.put(211, soundPool.load(soundDir + "squeal12.ogg", 1));
		soundIds.put(212, soundPool.load(soundDir + "squeal13.ogg", 1));
		soundIds.put(213, soundPool.load(soundDir + "squeal14.ogg", 1));
		
		// Numbers 300 to 310 hold single effects; 304 is never assigned.
		soundIds.put(300, soundPool.load(soundDir + "squeeze.ogg", 1));
		soundIds.put(301, soundPool.load(soundDir + "backflip1.ogg", 1));
		soundIds.put(302, soundPool.load(soundDir + "flingup1.ogg", 1));
		soundIds.put(303, soundPool.load(soundDir + "miss.ogg", 1));
		soundIds.put(305, soundPool.load(soundDir + "commlog.ogg", 1));
		soundIds.put(306, soundPool.load(soundDir + "backcrack.ogg", 1));		
		soundIds.put(307, soundPool.load(soundDir + "controlup.ogg", 1)); 
		soundIds.put(308, soundPool.load(soundDir + "controldown.ogg", 1));
		soundIds.put(309, soundPool.load(soundDir + "filelog.ogg", 1)); 
		soundIds.put(310, soundPool.load(soundDir + "cameraclick.ogg", 1));
	}

	public static int play(int n, float speed) {
		// Recorded before playback, so lastSound changes even when n is unknown and nothing plays.
		BackTalk.lastSound = n;
		int sid = 0;
		try {
			// Multiplying by 1.0f forces float division; with plain ints any level below the
			// maximum would give 0. Example: level 7 of maximum 15 gives 7.0/15 ≈ 0.467, applied
			// to both left and right.
			final float volume = 1.0f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For an unknown n, get returns null, and unboxing it throws NullPointerException. The
			// catch swallows that and sid stays 0. The arguments are priority 1, loop 0 for a
			// single play, and speed as the playback rate, which SoundPool limits to 0.5 through
			// 2.0.
			sid = soundPool.play((Integer) soundIds.get(Integer.valueOf(n)), volume, volume, 1, 0, speed);
			// Overwrites any earlier stream ID for n, so stop can only reach the latest playback
			// of that number. A failed play that returned 0 is stored too.
			streamIds.put(Integer.valueOf(n), Integer.valueOf(sid));
		} catch (Exception e) {
		};

		// A result of 0 means nothing was started.
		return sid;
	}

	/**
	 * Pauses every active stream first, then stops the stream that play last started for n. n must
	 * be a number played before, because the lookup below sits outside any try and an unknown n
	 * throws to the caller.
	 */
	public static void stop(int n) {
		try {
			// autoPause pauses every stream in the pool, not only the one for n.
			soundPool.autoPause();
		} catch (Exception e) {
			// Reached only if autoPause throws; then just n's stream is paused.
			soundPool.pause((Integer) streamIds.get(Integer.valueOf(n)));
		};
		soundPool.stop((Integer) streamIds.get(Integer.valueOf(n)));
	}

}
