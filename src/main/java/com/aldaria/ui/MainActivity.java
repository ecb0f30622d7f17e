/*
 * Lets the user pick a ROM file, then starts the matching emulator activity based on the file's
 * extension and, for .bin and .zip files, the folder it sits in or the user's choice from a list.
 * It also checks for app updates at start. onCreate first looks for a newer APK already downloaded
 * to the download folder and offers to install it; if there is none, a worker thread queries the
 * version service and posts CHECK_NEW_VERSION to mHandler, which shows the update dialog on the UI
 * thread. State shared between methods: the activity-private preferences (lastGame, bios), the
 * version fields written by the two check methods and read by the dialogs, and the static
 * emulatorIntent read by the shortcut dialog. Server replies are read as serialized AuthData
 * objects through a stream that only accepts an allowed set of classes.
 */
package com.aldaria.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.aldaria.GBAEmulator;
import com.aldaria.GBAEmulator2;
import com.aldaria.GBAEmulatorFull;
import com.aldaria.GBCEmulator;
import com.aldaria.GENSEmulator;
import com.aldaria.GGEmulator;
import com.aldaria.NESEmulator;
import com.aldaria.SNESEmulator;
import com.aldaria.distribution.AboutDialog;
import com.aldaria.rom.CheckNetworkStatus;
import com.aldaria.rom.DownloadActivity;
import com.aldaria.rom.RomDetailsActivity;
import com.aldaria.settings.Settings;
import com.aldaria.util.AuthData;
import com.tian.yybs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Subclass of the file picker: it supplies the start path and filename filters, and receives
 * picked files through onFileSelected.
 */
public class MainActivity extends FilePicker {
public static final String LOG_TAG = "AldaRia";
	
	/**
	 * Dialog ids passed to onCreateDialog; DIALOG_ABOUT is also passed to
	 * AboutDialog.showDialogOrStartActivity.
	 */
	private static final int DIALOG_SHORTCUT = 1;
	private static final int DIALOG_AUTHENTICATE = 2;
	private static final int DIALOG_ABOUT = 7;

	
	/**
	 * Request code used by downloadAPK when it starts DownloadActivity for a result.
	 */
	private static final int REQUEST_ROM_GBA = 1;

	/**
	 * Two ROM roots. A .bin or .zip file whose path contains either root is routed by its folder
	 * without asking; anywhere else the user picks a system from a list.
	 */
	public static final String GAME_PATH = "/sdcard/rom/";
	public static final String GAME_PATH_ROMS = "/sdcard/roms/";
	
	
	public static final String REQUEST_ROM_TYPE_GBA = "Gba";
	/**
	 * Per-system folders, e.g. GAME_TYPE_GBA is "/sdcard/rom/Gba". They are matched with
	 * case-sensitive indexOf, so they can appear anywhere in the path.
	 */
	public static final String GAME_TYPE_GBA = GAME_PATH + REQUEST_ROM_TYPE_GBA;
	public static final String GAME_TYPE_GBC = GAME_PATH + "Gbc";
	public static final String GAME_TYPE_GAMEGEAR = GAME_PATH + "GameGear";
	public static final String GAME_TYPE_SNES = GAME_PATH + "Snes";
	public static final String GAME_TYPE_GENESIS = GAME_PATH + "Genesis";
	public static final String GAME_TYPE_NES = GAME_PATH + "Nes";
	
	/**
	 * Contains GAME_TYPE_GBA, so openBinGame and openZipGame must test these BIOS paths before
	 * testing the GBA folder.
	 */
	public static final String GAME_TYPE_GBA_BIOS = GAME_PATH + REQUEST_ROM_TYPE_GBA + "/gba_bios.bin";
	public static final String GAME_TYPE_GBA_BIOS_ZIP = GAME_PATH + REQUEST_ROM_TYPE_GBA + "/gba_bios.zip";
	/**
	 * Probe URL handed to CheckNetworkStatus by both network checks.
	 */
	public static String URI_ROM_GBA_BIOS = "http://freeroms.com/roms/gameboy_advance/gba_bios.htm";
	/**
	 * Appended to the site base string in doanload_load_GBABIOS to build the BIOS download URL.
	 */
	private static  String URI_ROM_GBA_BIOS_ZIP = "/gameboy_advance_ROMS.toLowerCase()/gba_bios.zip";
	
	public static final String GAME_TYPE_GBA_ROMS = GAME_PATH_ROMS + "gba";
	public static final String GAME_TYPE_GBC_ROMS = GAME_PATH_ROMS + "gbc";
	public static final String GAME_TYPE_GAMEGEAR_ROMS = GAME_PATH_ROMS + "gamegear";
	public static final String GAME_TYPE_SNES_ROMS = GAME_PATH_ROMS + "snes";
	public static final String GAME_TYPE_NES_ROMS = GAME_PATH_ROMS + "nes";
	public static final String GAME_TYPE_GENESIS_ROMS = GAME_PATH_ROMS + "genesis";
	
	/**
	 * APKNAME names the update file under GAME_PATH/download/ and ends the download URL; PKG
	 * builds the store page link and is the process name matched in killProcess.
	 */
	public static String APKNAME = "AldaRia.apk";	
	public static String PKG = "com.aldaria.game.lite";
	public static String CLS = "com.aldaria.ui.MainActivity";
	/**
	 * Message code that mHandler maps to checkUpdate.
	 */
	private final int CHECK_NEW_VERSION = 1;
	
	/**
	 * Static launch intent: onPrepareDialog and the shortcut listener both dereference it, so it
	 * must be non-null before DIALOG_SHORTCUT is shown.
	 */
	private static Intent emulatorIntent;
	
	/**
	 * Replaced with a new checker thread on each network check.
	 */
	private CheckNetworkStatus checkNetworkStatus;
	private ProgressDialog mProgress;
	
	/**
	 * Activity-private preferences (getPreferences) holding lastGame and bios. This is a different
	 * store from the default shared preferences that launchGBAEmulator reads useGBACore from.
	 */
	private SharedPreferences settings;
	
	public static final String ROM_GET_PACKAGE = "com.aldaria.rom";
	public static final Uri ROM_GET_URI =
		Uri.parse("http://market.android.com/details?id=com.aldaria.rom");

	private static final String ROM_BUDDY_PACKAGE = "com.momojo.rombud";
	private static final Uri ROM_BUDDY_URI =
		Uri.parse("http://market.android.com/details?id=com.momojo.rombud&referrer=utm_source%3Ddroidemu%26utm_medium%3Dlink%26utm_campaign%3Dcross%2520marketing");
	
	@Override
	protected void onCreate(Bundle instance) {
		// Assigned before super.onCreate so that overrides reading it, such as getInitialPath,
		// find it set if the superclass calls them there; the start folder from the currentDir
		// extra is passed in before super.onCreate for the same reason.
		settings = getPreferences(Context.MODE_PRIVATE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String path = extras.getString("currentDir");
			if (path != null) {
				super.setGamePath(path);
			}
		}
		super.onCreate(instance);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		setTitle(getString(R.string.app_label) + "-" +  getString(R.string.title_select_rom));
	
		
		// A newer APK already on storage wins, and no network check is made; otherwise the online
		// check runs off the UI thread.
		if(checkNewAPK()){
			showInstallDialog();
		} else {
			new Thread(new Runnable() {
				// The message is created once per thread; its what code tells mHandler to run
				// checkUpdate.
				Message msg = new Message();
				@Override
				public void run() {
					try {
						// One-second pause before the blocking network probe and version fetch.
						Thread.sleep(1000);				
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Written on this worker thread and read by checkUpdate on the UI thread;
					// sending the message after the write is what lets the handler see the result.
					newVersionFound = checkNewVersion();
					msg.what = CHECK_NEW_VERSION;
					mHandler.sendMessage(msg);
				}
			}).start();			
		}
		
		if (extras != null ) {
			String currentGame = extras.getString("currentGame");
			// The game path must be longer than one character after trimming before it is parsed
			// and opened.
			if (currentGame != null && currentGame.trim().length() > 1) {
				OpenGame(Uri.parse(currentGame));
			}
		}
	}
	
	/**
	 * Does nothing unless checkNewVersion set newVersionFound. OK starts the APK download, the
	 * neutral button opens the store page for PKG, and Cancel only closes the dialog.
	 */
	private void checkUpdate(){
		if(newVersionFound){ 
			Dialog dialog = new AlertDialog.Builder(MainActivity.this)
								.setTitle(getString(R.string.update_version) + " " + getString(R.string.app_label))
								.setMessage(getString(R.string.update_version_found) + "\n" + getString(R.string.update_latest) + " " + newVersion + "\n" + getString(R.string.update_current) + " " + oldVersion)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {			
										downloadAPK();
									}
								})
								.setNeutralButton(R.string.update_market, new DialogInterface.OnClickListener() { 
									public void onClick(DialogInterface dialog, int whichButton) { 
							            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + PKG)); 
							            startActivity(intent); 
							        } 
								})
								.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								})
								.create();
			dialog.show();		
		}
	}
	
	
	/**
	 * Shows the installed and downloaded version names set by checkNewAPK. OK starts killProcess's
	 * delayed thread, opens the system installer on the downloaded APK, then finishes this
	 * activity.
	 */
	private void showInstallDialog(){
		Dialog dialog = new AlertDialog.Builder(MainActivity.this)
							.setTitle(getString(R.string.update_install) + " " + getString(R.string.app_label))
							.setMessage(getString(R.string.update_version_install) + "\n" + getString(R.string.update_latest) + " " + newVersion + "\n" + getString(R.string.update_current) + " " + oldVersion)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											killProcess();
											installAPK();	
											finish();
										}
									})
							.setNegativeButton(android.R.string.cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
										}
									})
							.create();
		dialog.show();			
	}
	
	/**
	 * Returns true only if the APK file exists, its archive can be parsed, and its versionName
	 * compares higher than the installed one. It also sets oldVersion and newVersion for the
	 * install dialog. Any exception, such as a null version name reaching compareVersions, is
	 * printed and gives false.
	 */
	private boolean checkNewAPK(){
		boolean checkversion = false;				
		try {
			   String filepath = GAME_PATH + "/download/"+APKNAME;
			   File file = new File(filepath);
			   if(!file.exists()) return false;
			   PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);  
			   oldVersion = info.versionName;
			   System.out.println(oldVersion);
			   PackageInfo apkinfo = getPackageManager().getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
			   if(null != apkinfo){
				  newVersion = apkinfo.versionName;
				  if(compareVersions(newVersion, oldVersion) > 0)
		          checkversion = true;
			   }             		        
		       } catch (Exception e) {
	               e.printStackTrace();	           
	          }
		return checkversion;
	}
	
	/**
	 * Runs on the worker thread started in onCreate. It blocks on the network probe, then decodes
	 * the service reply with the platform default charset and compares it with the installed
	 * versionName. Returns false if the network is down, the fetch returns null, or anything
	 * throws.
	 */
	private boolean checkNewVersion(){		
		boolean checkversion = false;				
		try {
			if(!isNetworkOk())
				return false;
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);  
			oldVersion = info.versionName;
			System.out.println(oldVersion);
				byte [] app_version_bytes = fetchAppVersion("AldaRia");
					if(null != app_version_bytes){
						newVersion = new String(app_version_bytes);
							if(compareVersions(newVersion, oldVersion) > 0)
		                            checkversion = true;
					}             		        
		  } catch (Exception e) {
	               e.printStackTrace();	           
	        }
		return checkversion;
	}
	
	String oldVersion= "";
	String newVersion= "";	
	boolean newVersionFound = false;

	// Compares dotted versions part by part, numbers by value ("1.10" > "1.9")
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// A missing part counts as "0", so "1.0" equals "1". Non-numeric parts compare as text
			// ignoring case, e.g. "1.0b" vs "1.0a" gives "0b" > "0a". A numeric part too long for
			// a long throws NumberFormatException, which both callers catch and treat as no
			// update.
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			// Worked example "1.10" vs "1.9": the first parts are equal, then 10 vs 9 compare as
			// numbers and give a positive result. Comparing them as text would make "10" sort
			// before "9".
			int c = p.matches("\\d+") && q.matches("\\d+") ? Long.valueOf(p).compareTo(Long.valueOf(q)) : p.compareToIgnoreCase(q);
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * Written by killProcess's background thread.
	 */
	private ActivityManager activityMan;
	private List<ActivityManager.RunningAppProcessInfo> process;
	// After a short delay, kills any running process named after PKG
	private void killProcess(){		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits two seconds before scanning, so the installer started right after this
					// call gets going first.
					Thread.sleep(2000);				
					activityMan =  (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					 process = activityMan.getRunningAppProcesses();
					int len = process.size();
					for(int i = 0; i < len; i++){
						String pkgName = process.get(i).processName;
						// Only an exact processName match with PKG is killed.
						if(pkgName.equals(PKG)){
							Process.killProcess(process.get(i).pid);						    
						}
					} 
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
		}).start();
	}
	
	/**
	 * Deletes any earlier download first, so checkNewAPK cannot pick up a stale file.
	 * DownloadActivity receives the URL and the "download" type as extras.
	 */
	private void downloadAPK(){				
		String filepath = GAME_PATH + "/download/"+APKNAME;
		File file = new File(filepath);
     	if(file.exists()){
     		file.delete();
     	}
		Intent intent = new Intent(this, DownloadActivity.class);
	    intent.setData(getIntent().getData());
	    String url_char = "http://emu-updates.example/download/"+APKNAME; 
		intent.putExtra("ROM_URI", url_char);
		intent.putExtra("ROM_TYPE", "download");
		startActivityForResult(intent, REQUEST_ROM_GBA);			
	}
	
	private void installAPK(){
		String filepath = GAME_PATH + "/download/"+APKNAME;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Passing a file Uri with the APK MIME type hands the file to the platform package
		// installer.
		intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
		startActivity(intent);		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// The item ids here (0, 1, 4 to 8) must match the cases in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.rom_buddy).setIcon(R.drawable.rom_buddy);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.rom_get).setIcon(R.drawable.rom_get);
		menu.add(Menu.NONE, 4, Menu.NONE, R.string.settings).setIcon(R.drawable.options);
		menu.add(Menu.NONE, 5, Menu.NONE, R.string.help).setIcon(R.drawable.help);
		menu.add(Menu.NONE, 6, Menu.NONE, R.string.authenticate).setIcon(R.drawable.authenticate);
		menu.add(Menu.NONE, 7, Menu.NONE, R.string.about).setIcon(R.drawable.web);
		menu.add(Menu.NONE, 8, Menu.NONE, R.string.IMEI_title).setIcon(R.drawable.imei);		
		
		return true;
	}
	
	/**
	 * Builds the dialog with show(), so it is already on screen when it returns, including when
	 * onCreateDialog calls it for DIALOG_AUTHENTICATE.
	 */
	private Dialog createAuthenticateSuccessDialog(){
		
		return new AlertDialog.Builder(this)
		.setMessage(R.string.authenticate_game_message)
		.setTitle(R.string.authenticate_game_title)
		.setNeutralButton(R.string.quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
			}
		}).show();	
	}
	
	/**
	 * If isAuthenticatedAll fails, opens AuthenticateActivity with this activity's intent data;
	 * otherwise only shows the success dialog.
	 */
	private void startAuthenticate(){
		boolean verified = isAuthenticatedAll(this);
		if(!verified){
			Intent intent = new Intent(this, AuthenticateActivity.class);
			intent.setData(getIntent().getData());
			startActivity(intent);
		} else {	
			createAuthenticateSuccessDialog();
		}		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {

		case 0:
			// Launches the installed companion app with an extra if present; if not, opens its
			// store page. A missing handler is swallowed, so the tap just does nothing.
			intent = getPackageManager().getLaunchIntentForPackage(ROM_BUDDY_PACKAGE);
			if (intent == null)
				intent = new Intent(Intent.ACTION_VIEW, ROM_BUDDY_URI);
			else
				intent.putExtra("com.momojo.rombud.system", 6);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
			}
			return true;

		case 1:
			// Same pattern as case 0, for the ROM getter app.
			intent = getPackageManager().getLaunchIntentForPackage(ROM_GET_PACKAGE);
			if (intent == null)
				intent = new Intent(Intent.ACTION_VIEW, ROM_GET_URI);
			else
				intent.putExtra("com.aldaria.rom", 6);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
			}
			return true;
			
			
		case 4:
			startActivity(new Intent(this, Settings.class));
			return true;

		case 5:
			startActivity(new Intent(this, HelpActivity.class));
			return true;
			
		case 6:
			startAuthenticate();
			return true;
			
		case 7:
			showCopyRightDialog();			
			return true;
			
		case 8:
			showIMEIDialog();			
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Starts the checker thread and joins it, retrying the join after interruptions, so the result
	 * is read only after the thread ends. The call blocks its caller; in onCreate it is reached
	 * only from the worker thread. Any exception gives false.
	 */
	private boolean isNetworkOk() {
		try {
			checkNetworkStatus = new CheckNetworkStatus(URI_ROM_GBA_BIOS, getString( R.string.network_status_fail) );
			checkNetworkStatus.start();			
			for(;;){
				try {
					checkNetworkStatus.join();
					break;
				} catch (InterruptedException e) {
					continue;
				}
			}
			return checkNetworkStatus.isNetworkAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;		 
	}
	
	/**
	 * Same blocking probe as isNetworkOk, but it shows a progress dialog while it waits and an
	 * alert when the network is unavailable. Because it joins on the calling thread, the dialog
	 * and the wait share that thread.
	 */
	private boolean isNetworkAvailable() {
 	 try {
 		mProgress = new ProgressDialog(this);							
		mProgress.setTitle("Downloading..."); 
		mProgress.setMessage("Connecting to ROM server..."); 
		mProgress.setCancelable(true);
		mProgress.show(); 
		
		boolean isAvailable = false;
		String uri = URI_ROM_GBA_BIOS;
		checkNetworkStatus = new CheckNetworkStatus(uri, getString( R.string.network_status_fail) );
		checkNetworkStatus.start();			
		for(;;){
			try {
				checkNetworkStatus.join();
				break;
			} catch (InterruptedException e) {
				continue;
			}
		}
			// The progress dialog is dismissed and cleared before the failure alert is shown.
			isAvailable = checkNetworkStatus.isNetworkAvailable();
				if(mProgress != null)
					mProgress.dismiss();	
				mProgress = null;
				if(!isAvailable){
					new AlertDialog.Builder(this)
					.setMessage(R.string.network_status_fail)
					.setTitle(R.string.title_network_status)
					.setNeutralButton(R.string.quit, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dlg, int which) {
						}
					}).show();
				} 
		return isAvailable;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return false;		 
}
	
	/**
	 * Returns the encoded payload only when the reply's command is "success" (case and surrounding
	 * spaces ignored). Any other command, a bad reply or any exception gives null. gametype is
	 * appended to the query without encoding.
	 */
	public static byte[] fetchWebSite(String gametype) {
	 	 try {
			 URL url = new URL("http://emu-updates.example/servlet/ROMGetSiteServlet?gametype="+gametype);
			 URLConnection connection = url.openConnection();
			 connection.connect();
			 // The reply body is a Java-serialized AuthData object, read through the
			 // class-checking stream in readAuthData.
			 AuthData authData = readAuthData(connection.getInputStream());
			if(authData.getCommand().trim().equalsIgnoreCase("success"))
				return authData.getEncodedData();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return null;
	}	
	
	public static  byte[] fetchAppVersion(String appname) {
 	 try {
		 URL url = new URL("http://emu-updates.example/servlet/AppVersionServlet?appname="+appname); 
		 URLConnection connection = url.openConnection();
		 connection.connect();
		 AuthData authData = readAuthData(connection.getInputStream());
		if(authData.getCommand().trim().equalsIgnoreCase("success"))
			return authData.getEncodedData();
	 } catch (Exception e) {
		 e.printStackTrace();
	 }
		return null;
}	

	/**
	 * resolveClass runs for each class descriptor before its object is built. A class rejected by
	 * isAuthDataClass aborts the read with InvalidClassException, and the callers turn that into
	 * null. The stream is closed in every case, which also closes the connection's input stream.
	 */
	private static AuthData readAuthData(InputStream in) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				Class<?> cls = super.resolveClass(desc);
				if (!isAuthDataClass(cls))
					throw new InvalidClassException(desc.getName(), "Unexpected class in response");
				return cls;
			}
		};
		try {
			return (AuthData) ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * Allows every primitive array (e.g. byte[] for the payload), AuthData itself, each of its
	 * superclasses up to Object, and any class used as a declared field type anywhere in that
	 * chain. Field types are matched exactly, so subclasses of a field's type are rejected.
	 */
	private static boolean isAuthDataClass(Class<?> cls) {
		if (cls.isArray() && cls.getComponentType().isPrimitive())
			return true;
		for (Class<?> c = AuthData.class; c != null; c = c.getSuperclass()) {
			if (c == cls)
				return true;
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == cls)
					return true;
			}
		}
		return false;
	}

	/**
	 * Uses the site base returned by the server for the GBA type, or a built-in base if the fetch
	 * fails. It then opens RomDetailsActivity with the base plus the BIOS zip path as the URL.
	 */
	private void doanload_load_GBABIOS() {
		byte[] b = fetchWebSite(REQUEST_ROM_TYPE_GBA);
		String game_website = null;
		if(b != null)
			game_website = new String(b);
		else 
			game_website ="http://freeroms67.com/";
		try {
			Intent intent = new Intent(this, RomDetailsActivity.class);
			intent.putExtra("game_type", REQUEST_ROM_TYPE_GBA);
			intent.putExtra("rom_name", "GBA BIOS");
			intent.putExtra("url", game_website+URI_ROM_GBA_BIOS_ZIP);
			startActivity(intent);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the chosen path as "bios" even when its name is rejected. Only when isRightBIOSName
	 * passes does it set a result intent asking GBAEmulator to load this BIOS now; setResult alone
	 * does not finish the activity.
	 */
	private void startToLoadGBABIOS(Uri uri){
		SharedPreferences.Editor edit = getPreferences(Context.MODE_PRIVATE).edit();
		edit.putString("bios", uri.getPath());
		edit.commit();
		if (isRightBIOSName(uri.getPath())) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri, this, GBAEmulator.class);
			Bundle config = new Bundle();
			config.putBoolean("isLoadBiosNow", true);
			config.putString("BiosPath", uri.getPath());
			intent.putExtras(config);
			setResult(RESULT_OK, intent);
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_SHORTCUT:
			dialog = createShortcutNameDialog();
			break;
		
		case DIALOG_AUTHENTICATE:
			dialog = createAuthenticateSuccessDialog();
			break;			
		
		case DIALOG_ABOUT:
			dialog = new AboutDialog(this);
			break;
			
		default:
			// Unknown ids go to the picker superclass.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_SHORTCUT:
			// Derives the default shortcut name from the ROM file name, e.g.
			// "/sdcard/rom/Snes/Mario.smc" gives "Mario". Because the test is dot > 0, a name like
			// ".rom" keeps its leading dot.
			String filename = emulatorIntent.getData().getPath();
			filename = new File(filename).getName();
			int dot = filename.lastIndexOf('.');
			if (dot > 0)
				filename = filename.substring(0, dot);

			EditText name = (EditText) dialog.findViewById(R.id.name);
			name.setText(filename);
			name.selectAll();
			break;

		}
	}
	
	
	@Override
	protected String getInitialPath() {
		return settings.getString("lastGame", null);
	}

	@Override
	protected String[] getFileFilter() {
		// The list of accepted endings comes from resources, so the picker and the dispatch arrays
		// must stay in step.
		return getResources().getStringArray(R.array.file_chooser_filters);
	}
	
	
	/**
	 * On OK, returns a launcher-shortcut result made of emulatorIntent, the typed name and the app
	 * icon, then finishes. Cancel has no listener and only closes the dialog.
	 */
	private Dialog createShortcutNameDialog() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Dialog nameDialog = (Dialog) dialog;
				EditText nameEdit = (EditText) nameDialog.findViewById(R.id.name);
				String shortcutName = nameEdit.getText().toString();

				Intent result = new Intent();
				result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, emulatorIntent);
				result.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
				Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
						MainActivity.this, R.drawable.app_icon);
				result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

				setResult(RESULT_OK, result);
				finish();
			}
		};

		return new AlertDialog.Builder(this)
			.setTitle(R.string.shortcut_name)
			.setView(getLayoutInflater().inflate(R.layout.shortcut, null))
			.setPositiveButton(android.R.string.ok, listener)
			.setNegativeButton(android.R.string.cancel, null)
			.create();
	}
	
	private String getActivateFileName(String gamePath){
		// Slot 99 of the GBA state slots acts as a marker file; launchGBAEmulator only checks
		// whether it exists.
		return GBAStateSlotsActivity.getSlotFileName(gamePath, 99);
	}
	
	/**
	 * Picks a GBA activity: GBAEmulator when the useGBACore preference is true, otherwise
	 * GBAEmulatorFull if the slot-99 marker file exists, else GBAEmulator2. Every choice gets
	 * isLoadBiosNow false and the saved "bios" path, which may be null. Callers pass the result
	 * straight to startActivity.
	 */
	public Intent launchGBAEmulator(String gamePath){
		Intent localIntent = null;
		try {
			boolean useGBACore = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("useGBACore", false);
			if(!useGBACore){
				if(!new File(getActivateFileName(gamePath)).exists())
		        	localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gamePath), this, GBAEmulator2.class);
		        else {
		        	localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gamePath), this, GBAEmulatorFull.class);
		        } 
			} else {
			    localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gamePath), this, GBAEmulator.class);
			}
			Bundle config = new Bundle();
			config.putBoolean("isLoadBiosNow", false);
			config.putString("BiosPath", settings.getString("bios", null));
			localIntent.putExtras(config);
		} catch (ActivityNotFoundException ex) {
			localIntent = null;
		}
		return localIntent;
	}
	
	@Override
	protected void onFileSelected(Uri uri) {
		settings.edit().putString("lastGame", uri.getPath()).commit();

		Intent intent = null;
        if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingBin))) {
        	if (uri.getPath().indexOf(GAME_PATH) >= 0 || uri.getPath().indexOf(GAME_PATH_ROMS) >= 0)
        		openBinGame(this,uri);
        	else {
	        	createOpenBinDialog(this,uri);
        	}
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingGba))) {
        	intent = launchGBAEmulator(uri.getPath());
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingSnes))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, SNESEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingNes))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, NESEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingGens))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, GENSEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingGg))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, GGEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingGbc))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, GBCEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingZip))) {
        	if (uri.getPath().indexOf(GAME_PATH) >= 0 || uri.getPath().indexOf(GAME_PATH_ROMS) >= 0)
        		openZipGame(this,uri);
        	else {
        		createOpenZipDialog(this,uri);
        	}
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEnding7Z))) {
        	createOpen7ZipDialog(this,uri);
        } 
        if (intent != null)
			startActivity(intent);
	}

	/**
	 * Same dispatch as onFileSelected, used for the currentGame extra that onCreate receives.
	 */
	protected void OpenGame(Uri uri) {
		settings.edit().putString("lastGame", uri.getPath()).commit();

		Intent intent = null;
        if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingBin))) {
        	if (uri.getPath().indexOf(GAME_PATH) >= 0 || uri.getPath().indexOf(GAME_PATH_ROMS) >= 0)
        		openBinGame(this,uri);
        	else {
	        	createOpenBinDialog(this,uri);
        	}
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingGba))) {
        	intent = launchGBAEmulator(uri.getPath());
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingSnes))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, SNESEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingNes))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, NESEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingGens))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, GENSEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingGg))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, GGEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingGbc))) {
        	intent = new Intent(Intent.ACTION_VIEW, uri, this, GBCEmulator.class);
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingZip))) {
        	if (uri.getPath().indexOf(GAME_PATH) >= 0 || uri.getPath().indexOf(GAME_PATH_ROMS) >= 0)
        		openZipGame(this,uri);
        	else {
        		createOpenZipDialog(this,uri);
        	}
        } else if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEnding7Z))) {
        	createOpen7ZipDialog(this, uri);
        } 
        if (intent != null)
			startActivity(intent);
	}
	
	/**
	 * The order of checks matters: "/sdcard/rom/Gba/gba_bios.bin" also contains GAME_TYPE_GBA, so
	 * the BIOS test comes first. A .bin file under a root but outside the GBA and Genesis folders
	 * is ignored.
	 */
	private void openBinGame(Context context, final Uri uri){
		if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingBin))) {
			Intent intent;
        	if(uri.getPath().indexOf(GAME_TYPE_GBA_BIOS) >= 0){
        		startToLoadGBABIOS(uri);
        	} else if(uri.getPath().indexOf(GAME_TYPE_GBA) >= 0|| uri.getPath().indexOf(GAME_TYPE_GBA_ROMS) >= 0) {
				intent = launchGBAEmulator(uri.getPath());
		        startActivity(intent);			        	
        	} else if(uri.getPath().indexOf(GAME_TYPE_GENESIS) >= 0|| uri.getPath().indexOf(GAME_TYPE_GENESIS_ROMS) >= 0) {
        		intent = new Intent(Intent.ACTION_VIEW, uri, context, GENSEmulator.class);
				startActivity(intent);
        	}
		}
	}
	
	/**
	 * Positions in R.array.Open_bin_options map to actions as 0 load BIOS, 1 Genesis, 2 GBA, so
	 * the array order must match these cases.
	 */
	private void createOpenBinDialog(final Context context, final Uri uri) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				switch (which) {
				case 0:
					startToLoadGBABIOS(uri);
					break;

				case 1:
					intent = new Intent(Intent.ACTION_VIEW, uri, context, GENSEmulator.class);
					startActivity(intent);
					break;
					
				case 2:
					intent = launchGBAEmulator(uri.getPath());
			        startActivity(intent);
					break;
					
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.open_bin);
		builder.setItems(R.array.Open_bin_options, listener);
		builder.setOnCancelListener(dialogCancelListener);
		builder.create();
		builder.show();
	}
	
	/**
	 * Returns true only for a non-null path ending in "gba_bios.bin". A null path returns false
	 * with no dialog; any other name shows the name-mismatch alert and returns false.
	 */
	private boolean isRightBIOSName(String biosFile){
		boolean isCorrect = false;
		if(biosFile == null || biosFile.endsWith("gba_bios.bin")){
			isCorrect = biosFile != null;
		} else {
			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setTitle(R.string.load_bios_title)
			.setMessage(biosFile == null ? R.string.bios_not_found : R.string.bios_name_not_match )
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			}).show();

		}
		return isCorrect;
	}
	
	private void showLoadedGBABIOSDialog(){
		new AlertDialog.Builder(this)
		.setCancelable(true)
		.setTitle(R.string.load_bios_title)
		.setMessage(R.string.load_bios_success)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		}).show();

	}
	
	private void showCopyRightDialog(){
		// DIALOG_ABOUT ties back to the AboutDialog case in onCreateDialog.
		AboutDialog.showDialogOrStartActivity(this, DIALOG_ABOUT);
	}
	
	@Override
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	
	/**
	 * Shows the telephony device id. If that is denied (SecurityException), null or blank, it
	 * falls back to the Wi-Fi address with colons removed. The outer catch swallows everything, so
	 * a failure simply shows no dialog.
	 */
	private void showIMEIDialog() {	 
		try {
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String imei = null;
			try {
				imei = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if(imei == null || imei.trim().equalsIgnoreCase("")){
				imei = getLocalMacAddress().replace(":", "");
			}
			new AlertDialog.Builder(this)
			.setCancelable(true)
			.setTitle(R.string.IMEI_title)
			.setMessage(imei)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {

				}
			}).show();			
		} catch (Exception e) {
			
		}
		
		
	}

	

	
	/**
	 * Checked in this order: BIOS zip, then GBA, Genesis, SNES, NES, Game Gear and GBC folders,
	 * and the first substring match wins. Extracting the BIOS stays in the picker and re-browses
	 * the current folder instead of starting an emulator.
	 */
	private void openZipGame(Context context, final Uri uri){
		if (checkEndsWithInStringArray(uri.getPath(), getResources().getStringArray(R.array.fileEndingZip))) {
			Intent intent;
        	if(uri.getPath().indexOf(GAME_TYPE_GBA_BIOS_ZIP) >= 0){
        		unzipGBA_BIOS(uri.getPath());
        		browseToCurrentDirectory();
        	} else if(uri.getPath().indexOf(GAME_TYPE_GBA) >= 0|| uri.getPath().indexOf(GAME_TYPE_GBA_ROMS) >= 0) {
				intent = launchGBAEmulator(uri.getPath());
		        startActivity(intent);
        	} else if(uri.getPath().indexOf(GAME_TYPE_GENESIS) >= 0|| uri.getPath().indexOf(GAME_TYPE_GENESIS_ROMS) >= 0) {
        		intent = new Intent(Intent.ACTION_VIEW, uri, context, GENSEmulator.class);
				startActivity(intent);
        	} else if(uri.getPath().indexOf(GAME_TYPE_SNES) >= 0|| uri.getPath().indexOf(GAME_TYPE_SNES_ROMS) >= 0) {
        		intent = new Intent(Intent.ACTION_VIEW, uri, context, SNESEmulator.class);
				startActivity(intent);
        	} else if(uri.getPath().indexOf(GAME_TYPE_NES) >= 0|| uri.getPath().indexOf(GAME_TYPE_NES_ROMS) >= 0) {
        		intent = new Intent(Intent.ACTION_VIEW, uri, context, NESEmulator.class);
				startActivity(intent);
        	} else if(uri.getPath().indexOf(GAME_TYPE_GAMEGEAR) >= 0 || uri.getPath().indexOf(GAME_TYPE_GAMEGEAR_ROMS) >= 0) {
        		intent = new Intent(Intent.ACTION_VIEW, uri, context, GGEmulator.class);
				startActivity(intent);
        	} else if(uri.getPath().indexOf(GAME_TYPE_GBC) >= 0 || uri.getPath().indexOf(GAME_TYPE_GBC_ROMS) >= 0) {
				intent = new Intent(Intent.ACTION_VIEW, uri, context, GBCEmulator.class);
				startActivity(intent);
        	}
		}
	}
	

	
	/**
	 * Positions in R.array.Open_zip_options map to 0 SNES, 1 NES, 2 Genesis, 3 Game Gear, 4 GBC, 5
	 * GBA, 6 extract the BIOS, so the array order must match.
	 */
	private void createOpenZipDialog(final Context context, final Uri uri) {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				switch (which) {
				case 0:
					intent = new Intent(Intent.ACTION_VIEW, uri, context, SNESEmulator.class);
					startActivity(intent);
					break;

				case 1:
					intent = new Intent(Intent.ACTION_VIEW, uri, context, NESEmulator.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(Intent.ACTION_VIEW, uri, context, GENSEmulator.class);
					startActivity(intent);
					break;

				case 3:
					intent = new Intent(Intent.ACTION_VIEW, uri, context, GGEmulator.class);
					startActivity(intent);
					break;
					
				case 4:
					intent = new Intent(Intent.ACTION_VIEW, uri, context, GBCEmulator.class);
					startActivity(intent);
					break;
				case 5:
					intent = launchGBAEmulator(uri.getPath());
			        startActivity(intent);
					break;
					
				case 6:
					unzipGBA_BIOS(uri.getPath());
		        	browseToCurrentDirectory();
					break;					
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.open_zip);
		builder.setItems(R.array.Open_zip_options, listener);
		builder.setOnCancelListener(dialogCancelListener);
		builder.create();
		builder.show();
	}
	
	/**
	 * Returns the text before the last slash, e.g. "/sdcard/rom/Gba/gba_bios.zip" gives
	 * "/sdcard/rom/Gba". Input with no slash comes back unchanged, and null gives null.
	 */
	public String getFilePath(String fileURL){
    	String filepath = null;
    	if(fileURL == null)
    		return null;
    	
    	int index = fileURL.lastIndexOf("/");
    	if(index != -1){
    		filepath = fileURL.substring(0, index);
    		return filepath;
    	} else 
    		return fileURL;
    	
	}
	@Override
	public void browseToCurrentDirectory() {
		super.browseToCurrentDirectory();
	}

	@Override
	public void browseTo(File f) {
		super.browseTo(f);
	}
	
	// Extracts gba.bin (else gba_bios.bin) from the zip into gba_bios.bin next to it
	private void unzipGBA_BIOS(String zipFile){
		InputStream is = null;
		OutputStream os = null;
		ZipFile zf = null;
		try {
			// Extracts only when the zip name matches one of the fileEndingGBA_BIOS endings;
			// otherwise nothing happens.
			if (checkEndsWithInStringArray(zipFile, getResources().getStringArray(R.array.fileEndingGBA_BIOS))) {
				zf = new ZipFile(zipFile);

				ZipEntry entry = zf.getEntry("gba.bin");
				if (entry != null) {
					// The BIOS is written next to the zip, overwriting any existing gba_bios.bin
					// there.
					String strBIOS_BIN_PATH = getFilePath(zipFile) + File.separator + "gba_bios.bin";
					is = zf.getInputStream(entry);
					os = new FileOutputStream(new File(strBIOS_BIN_PATH));
					int count;
					byte[] buf = new byte[8092];
					// Copies until read returns -1 at end of stream; a return of 0 also ends the
					// loop.
					while ((count = is.read(buf)) > 0) {
						os.write(buf, 0, count);
					}
					os.close();
					is.close();
				} else {
					entry = zf.getEntry("gba_bios.bin");
					// A zip that has neither entry is left alone, and the finally block still
					// closes the zip.
					if(entry == null)
						return;
					String strBIOS_BIN_PATH = getFilePath(zipFile) + File.separator + "gba_bios.bin";
					is = zf.getInputStream(entry);
					os = new FileOutputStream(new File(strBIOS_BIN_PATH));
					int count;
					byte[] buf = new byte[8092];
					while ((count = is.read(buf)) > 0) {
						os.write(buf, 0, count);
					}
					os.close();
					is.close();
					
				}
						
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes everything on every exit path; streams already closed in the try are closed
			// again here.
			try {
				if(os != null)
					os.close();
				if(is != null)
					is.close();
				if(zf != null)
					zf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 7z archives are not opened; this only tells the user with a message dialog.
	 */
	private void createOpen7ZipDialog(Context context, final Uri uri){
		new AlertDialog.Builder(this)
		.setMessage(R.string.message_7zip)
		.setTitle(R.string.title_7zip)
		.setNeutralButton(R.string.quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
			}
		}).show();
	}
	
	/**
	 * Case-insensitive suffix test, e.g. "Game.GBA" matches ".gba". An empty array matches
	 * nothing.
	 */
	private boolean checkEndsWithInStringArray(String path, String[] fileEndings){
		for(String ending:fileEndings){
			if(path.toLowerCase().endsWith(ending.toLowerCase())){
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Cancel listener for both chooser dialogs; cancelling opens nothing.
	 */
	private DialogInterface.OnCancelListener dialogCancelListener = 
		new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		}
	};
	/**
	 * Created without a Looper argument, so it is tied to the thread that creates the activity and
	 * checkUpdate runs there. Any other message code only sets that thread's interrupt flag.
	 */
	private Handler mHandler =new Handler(){ 
   	@Override 
   	public void handleMessage(Message msg) { 
       	switch(msg.what) { 
           	case CHECK_NEW_VERSION:
           		checkUpdate();
           		break; 
           	default: 
           		Thread.currentThread().interrupt();
           		break; 
        	} 
       	super.handleMessage(msg); 
    	}
	};
	
}
