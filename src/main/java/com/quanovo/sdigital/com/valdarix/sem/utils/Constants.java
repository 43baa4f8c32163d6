/*
 * Holds the app's shared static data: string keys and screen titles, asset file names, drawable
 * name lists, and a device catalogue kept as parallel lists that pair up by index. CATEGORY_NAMES
 * and the three category image lists each hold four entries, one per category.
 * NUMBER_OF_DEVICES_IN_EACH_CATEGORY splits the 23 entries of DEVICE_NAMES and DEVICES_IMAGES
 * among those four categories. NUMBER_OF_PROFILES_IN_EACH_DEVICE gives one profile count per
 * device, and those counts add up to the size of PROFILE_PATHS. The empty CATEGORIES, DEVICES and
 * PROFILES lists are public, static and non-final, so every part of the process that fills or
 * reads them shares one copy.
 */
package com.quanovo.sdigital.com.valdarix.sem.utils;

import com.quanovo.sdigital.com.valdarix.sem.models.Category;
import com.quanovo.sdigital.com.valdarix.sem.models.Device;
import com.quanovo.sdigital.com.valdarix.sem.models.Profile;

import java.util.ArrayList;

/**
 * Every member is static and is built when the class is first initialised, so nothing here needs
 * an instance.
 */
public class Constants {

	public final static String APP_NAME ="SDigital";
	public final static String PACKAGE_NAME = "com.valdarix.sem";
	public static final String IMAGE_URI = "@drawable/";

	public final static String LICENSE_FILE = "BAAPSEM.lic";
	public static final String STEREO_WIDEN_FILE = "stereo_widen.bswt";
	
	/**
	 * These start empty and nothing in this class adds to them; being non-final, the lists can
	 * also be replaced outright, not just filled.
	 */
	public static ArrayList<Category> CATEGORIES = new ArrayList<Category>();
	public static ArrayList<Device> DEVICES = new ArrayList<Device>();
	public static ArrayList<Profile> PROFILES = new ArrayList<Profile>();
	/**
	 * Double-brace initialisation creates an anonymous ArrayList subclass whose instance
	 * initializer adds the three labels in this order, so index 0 is "All Music" and index 2 is
	 * "Album".
	 */
	public static ArrayList<String> FILTERS_LIST = new ArrayList<String>(){{ add("All Music"); add("Artist"); add("Album"); }};
	
	/**
	 * String keys; all eleven ARG_ values differ from one another, so no two can collide when used
	 * in the same key space.
	 */
	public final static String ARG_TUTORIAL_SELECT = "Tutorial";
	public final static String ARG_TUTORIAL_EFFECT = "Effect";
	public final static String ARG_CATEGORY = "Category";
	public final static String ARG_DEVICE = "Device";
	public final static String ARG_PROFILE = "Profile";
	public final static String ARG_LAST_PLAYED_SONG = "LastPlayedSong";
	public final static String ARG_SONG_FILES = "SongFiles";
	public final static String ARG_REPEAT_ALL = "RepeatALL";
	public final static String ARG_REPEAT_ONE = "RepeatOneSong";
	public final static String ARG_SHUFFLE = "Shuffle";
	public final static String ARG_SOUND_EFFECT = "SoundEffect";
	public final static String HISTORY_WEB_LINK = "http://sdk.audio-vendor.example/";
	
	public final static String TITLE_SELECT_DEVICE_CATEGORY = "Select Device Category";
	public final static String TITLE_SELECT_YOUR_DEVICE = "Select Your Device";
	public final static String TITLE_CHOOSE_PROFILE = "Choose Profile";
	public final static String TITLE_NOW_PLAYING = "Now Playing";
	public final static String TITLE_MUSIC_LIBRARY = "Music Library";
	public final static String TITLE_HISTORY = "History";
	
	/**
	 * Devices per category, in CATEGORY_NAMES order; the counts sum to 23, the size of
	 * DEVICE_NAMES and DEVICES_IMAGES. Read as consecutive runs, HEADPHONES covers device indices
	 * 0–3, WIRELESS SPEAKERS 4–14 (4 + 11), HOME SPEAKERS 15–18 and TIME MACHINES 19–22. Adding a
	 * device therefore means changing the matching count as well as both parallel lists.
	 */
	public final static int[] NUMBER_OF_DEVICES_IN_EACH_CATEGORY = { 4, 11, 4, 4 };
	/**
	 * One profile count per device: there are 23 entries, in DEVICE_NAMES order, and they total 93
	 * (24 + 31 + 16 + 22 by row), the number of entries in PROFILE_PATHS. Read as consecutive
	 * runs, device 0 covers paths 0–1, device 1 covers paths 2–4 and device 2 covers paths 5–9;
	 * each run starts at the sum of all earlier counts.
	 */
	public final static int[] NUMBER_OF_PROFILES_IN_EACH_DEVICE = {	2, 3, 5, 6, 4, 4,
																	7, 7, 7, 2, 2, 6,
																	3, 2, 2, 2, 5, 2,
																	1, 7, 3, 5, 6 };
	
	/**
	 * Profile file names, 93 in all, each ending in .bgva. If they are read as runs by the counts
	 * above, only the list order links a file to its device, and inserting or removing one entry
	 * shifts every later device's run.
	 */
	public static ArrayList<String> PROFILE_PATHS = new ArrayList<String>(){{
																							add("Apple Earbuds with Mic.bgva");
																							add("Apple Earbuds without Mic.bgva");
																							add("Apple EarPods MEGA BASS.bgva");
																							add("Apple EarPods.bgva");
																							add("Apple In-Ear Dual Buds.bgva");
																							add("Bose Around Ear BOOST.bgva");
																							add("Bose Around Ear Headphones HIFI.bgva");
																							add("Bose Around-Ear Headphones.bgva");
																							add("Bose IE2.bgva");
																							add("Bose QC15.bgva");
																							add("Klipsch Image s4.bgva");
																							add("Klipsch MODE M40.bgva");
																							add("Klipsch ONE.bgva");
																							add("Klipsch Pro Media.bgva");
																							add("Klipsch Reference s4.bgva");
																							add("Klipsch X10i.bgva");
																							add("Skull Candy Asym HIFI.bgva");
																							add("Skull Candy Hesh HIFI.bgva");
																							add("Skull Candy Low Rider.bgva");
																							add("Skullcandy INK'd SC.bgva");
																							add("V-Moda Chrome Movies.bgva");
																							add("V-Moda Crossfade LP2.bgva");
																							add("V-Moda Crossfade M-80.bgva");
																							add("Vibrato Remote.bgva");
																							add("Alteam On Ear Headphones.bgva");
																							add("B&K C5 MOVIES.bgva");
																							add("B&K C5 MUSIC.bgva");
																							add("Beats Pro by Dre BASS.bgva");
																							add("Beats Pro by Dre.bgva");
																							add("Beyerdynamic Custom One Pro MOVIES.bgva");
																							add("Beyerdynamic Custom One Pro MUSIC.bgva");
																							add("DPS Demo-Buds db1.bgva");
																							add("Sennheiser HD 280 Pro.bgva");
																							add("Sennheiser HD 570.bgva");
																							add("Shure SE530 Earphones.bgva");
																							add("SMS Sync.bgva");
																							add("Urbanears Plattan.bgva");
																							add("Wicked Audio Airline Special.bgva");
																							add("Westone um1.bgva");
																							add("Westone um2.bgva");
																							add("Westone um3x.bgva");
																							add("Westone w1.bgva");
																							add("Westone w2.bgva");
																							add("Westone w3.bgva");
																							add("Westone w4.bgva");
																							add("Berlin Boombox HiFi.bgva");
																							add("Berlin Boombox.bgva");
																							add("BRAVEN 855s_MOVIES.bgva");
																							add("BRAVEN 855s_MUSIC.bgva");
																							add("iHome Capsule.bgva");
																							add("iHome iDM15.bgva");
																							add("iHome IHM60.bgva");
																							add("iHome IHM77b Capsule.bgva");
																							add("iHome IHM78.bgva");
																							add("iHome IHM79.bgva");
																							add("Big JamBox Clear.bgva");
																							add("Jawbone BIG JamBox.bgva");
																							add("Jawbone JamBox.bgva");
																							add("Soundsticks II MOVIES.bgva");
																							add("Soundsticks II MUSIC.bgva");
																							add("Spracht Aura Blu Note.bgva");				
																							add("Spracht Blu Note + Chat.bgva");			
																							add("iPad 1.bgva");				
																							add("iPad 2.bgva");				
																							add("iPhone 3gs.bgva");				
																							add("iPhone 4.bgva");				
																							add("iPhone 4g.bgva");				
																							add("iPhone 5.bgva");				
																							add("iPhone 6.bgva");				
																							add("iPod touch 3g.bgva");				
																							add("iPod touch 4g.bgva");				
																							add("Kindle Fire HD.bgva");				
																							add("MacBook Unibody.bgva");				
																							add("MacBook.bgva");				
																							add("MacBookPro 13 Unibody.bgva");				
																							add("MacBookPro15.bgva");				
																							add("MB Air.bgva");				
																							add("MBP 15 2011.bgva");				
																							add("MBP 17.bgva");				
																							add("Nexus 4 Internal Speaker 1.bgva");				
																							add("Nexus 4 Internal Speaker 2.bgva");				
																							add("Nexus 7 Internal Speaker.bgva");				
																							add("Annapolis.bgva");				
																							add("Boston.bgva");				
																							add("Dallas.bgva");				
																							add("Las Vegas.bgva");				
																							add("Memphis.bgva");				
																							add("New Orleans.bgva");				
																							add("Philadelphia.bgva");				
																							add("Phoenix.bgva");				
																							add("Portland.bgva");				
																							add("Toledo.bgva");				
																							add("Toronto.bgva");	
																							            };
                                                                                            };

	
	/**
	 * The initializer block is empty, so this list holds no names until something adds them.
	 * Unlike the lists below it is not final, so the reference itself can also be reassigned.
	 */
	public static ArrayList<String> PROFILE_NAMES = new ArrayList<String>(){{};};
	/**
	 * Device labels in category order, 23 entries. The final keyword fixes only the reference, so
	 * add and remove still work on the list's contents. Index i here pairs with index i in
	 * DEVICES_IMAGES and NUMBER_OF_PROFILES_IN_EACH_DEVICE.
	 */
	public final static ArrayList<String> DEVICE_NAMES = new ArrayList<String>(){{
																					add("NEO SP (HP-2020)");
																					add("NEO PRO (HP-2030)");
																					add("NEO PLUS (HP-2021) #");
																					add("NEO SLIENCE (HP-2022) #");
																					add("SPLASH (X-3808)");
																					add("SUBMARINE (X-2808)");
																					add("Earshot (SP-1601)");
																					add("ICON (GB-5000)");
																					add("COMMANDO (GB-3700)");
																					add("MISSION (GB-3300)");
																					add("FATBOY (GB-3601) #");
																					add("GRIP (cd-6200)");
																					add("BEACH (SP-1501)");
																					add("AIR (SP-3000)");
																					add("NETWORK (SP-2900)");
																					add("POWERHOUSE (SP-99)");
																					add("LINEA (Z-7766)");
																					add("MYCRO (Z-122)");
																					add("ULTRA (Z-255)");
																					add("SUNDAY (Q-7)");
																					add("PORTAL (Q-16) #");
																					add("MERIDIAN (Q-17)");
																					add("LIGHTYEAR (Q-27) #");									
																					};};		
	/**
	 * The four category names; their positions match the counts in
	 * NUMBER_OF_DEVICES_IN_EACH_CATEGORY and the entries of the three category image lists that
	 * follow.
	 */
	public final static ArrayList<String> CATEGORY_NAMES = new ArrayList<String>(){{
																					add("HEADPHONES");
																					add("WIRELESS SPEAKERS");
																					add("HOME SPEAKERS");
																					add("TIME MACHINES");
																					};};
	/**
	 * Drawable names for category backgrounds, one for each entry of CATEGORY_NAMES, in the same
	 * order.
	 */
	public final static ArrayList<String> CATEGORY_BACKGROUND_IMAGES = new ArrayList<String>(){{
																					add("bg_category_headphones");
																					add("bg_category_boombox");
																					add("bg_category_home");
																					add("bg_category_timemachine");
																					};};
	/**
	 * Drawable names for the graphic drawn over each category, indexed the same way as
	 * CATEGORY_NAMES.
	 */
	public final static ArrayList<String> CATEGORY_OVERLAY_IMAGES = new ArrayList<String>(){{
																					add("graphic_category_headphones");
																					add("graphic_category_speakers");
																					add("graphic_category_home");
																					add("graphic_category_timemachine");																					
																					};};
	/**
	 * Drawable names for the sub-header of each category, again four entries in CATEGORY_NAMES
	 * order.
	 */
	public final static ArrayList<String> CATEGORY_SUB_HEADER_IMAGES = new ArrayList<String>(){{
																					add("bg_subheader_headphones");
																					add("bg_subheader_speakers");
																					add("bg_subheader_home");
																					add("bg_subheader_timemachine");																					
																					};};

	/**
	 * Drawable names per device, 23 entries parallel to DEVICE_NAMES. Most are the model code in
	 * brackets, lower-cased with the hyphen turned into an underscore, since Android resource
	 * names cannot contain hyphens; for example "HP-2020" becomes hp_2020.
	 */
	public final static ArrayList<String> DEVICES_IMAGES = new ArrayList<String>(){{
																					add("hp_2020");
																					add("hp_2030");
																					add("hp_2021");
																					add("hp_2021");
																					add("x_3808");
																					add("x_2808");
																					add("sp_1601");
																					add("gb_5000");
																					add("gb_3700");
																					add("gb_3300");
																					add("gb_3601");
																					add("cd_6200");
																					add("sp_1501");
																					add("sp_3000");
																					add("sp_2900");
																					add("sp_99");
																					add("z_7766");
																					add("z_122");
																					add("z_255");
																					add("q_7");
																					add("q_16");
																					add("q_17");
																					add("q_27");																					
																					};};
}
