/*
 * Shows the list of ROM download tasks and starts a download when launched with a ROM URI and type
 * in its intent extras. On creation it runs a local license check, which picks a layout with or
 * without an ad view. It then binds a shared static TaskAdapter to the list and queues the
 * download through FileManager with a static handler that refreshes the list on task events. The
 * license check decrypts a saved RSA-encrypted file with a stored public key and compares the
 * result to the device ID, or failing that the Wi-Fi MAC; a server request can fetch and save that
 * file. showAd closes the activity if the ad view's size, keywords or refresh interval differ from
 * fixed values.
 */
package com.aldaria.rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.aldaria.download.common.model.DownloadHandler;
import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.model.FileObject;
import com.aldaria.download.common.util.Pref;
import com.aldaria.rom.downlaod.ds.view.adapter.TaskAdapter;
import com.aldaria.rom.downlaod.ds.view.adapter.TaskStatus;
import com.aldaria.ui.MainActivity;
import com.aldaria.util.AuthData;
import com.tian.yybs.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.security.Key;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DownloadActivity extends Activity implements AdListener {
    public static final String EXTRA_ROM_URI = "ROM_URI";
    public static final String EXTRA_ROM_TYPE = "ROM_TYPE";
       
    public final static int MENU_PARAMETERS = Menu.FIRST;
    public final static int MENU_CLEAR = Menu.FIRST+1;
    public final static int MENU_DESTINATION = Menu.FIRST+2;
    
    /**
     * Static so that the static mHandler can reach the current instance's list; onCreate replaces
     * it and onDestroy clears it.
     */
    static TaskAdapter taskAdapter = null;
	static String TAG = "RomDownloader";
	
	private ListView taskView;
	
	public String game_type = "";
	
	boolean isAuthenticated = false; 
	
	/**
	 * Holds the handler passed to FileManager; it is filled from mHandler on the first download
	 * and kept across activity instances.
	 */
	private static DownloadHandler msHandler = null;
    
    // handler refreshing the task list when a download task reports an update
    private static final DownloadHandler mHandler = new DownloadHandler(){
        @Override
        public void handleMessage(Message msg) {
            // All three task events reload the whole list from FileManager's downloads file; the
            // null check covers messages that arrive after onDestroy has cleared the adapter.
            switch (msg.what) {
            case DownloadHandler.MSG_STARTED :
            case DownloadHandler.MSG_PROGRESS :
            case DownloadHandler.MSG_ENDED :
                if (taskAdapter != null)
                    taskAdapter.updateTasks(FileManager.getInstance().getDownloadsFile());
                break;
            default :
                break;
            }
        }
    };

    AdView mAd = null; 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		// Unauthenticated users get the layout with the ad view; both layouts must contain
		// id_task_list for the lookup below.
		isAuthenticated = isAuthenticated(this);
		
		if(!isAuthenticated){
			setContentView(R.layout.download_list_ad);
		}else{
			setContentView(R.layout.download_list);
		}

		taskView = (ListView)findViewById(R.id.id_task_list);
        taskAdapter = new TaskAdapter(DownloadActivity.this);
        taskView.setAdapter(taskAdapter);
        taskView.setOnItemClickListener(taskAdapter);
        taskView.setOnItemLongClickListener(taskAdapter);
		
        Intent intent = getIntent();
        
        String downURI;

        downURI = intent.getStringExtra(EXTRA_ROM_URI); 
        game_type = intent.getStringExtra(EXTRA_ROM_TYPE);

        // Without a ROM URI the activity only shows existing tasks.
        if(downURI != null) {
        	// also points the download folder at the folder for this game type
        	isExist(downURI, game_type);

            if(msHandler == null) {
            	msHandler = mHandler;
            }

            if(msHandler != null) {
            	FileManager.getInstance().addDownload(msHandler, downURI, game_type);
            }
        }

        // Runs whether or not a download was added, so the list also shows tasks FileManager
        // already knows.
        taskAdapter.updateTasks(FileManager.getInstance().getDownloadsFile());

       	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}

    @Override
    protected void onStart() {
        super.onStart();
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 0 is the one onOptionsItemSelected matches to open the game folder.
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.download_open_game_folder)
        	.setIcon(R.drawable.folder);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

		case 0:
        	startMainActivity();
        	
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void startMainActivity() {
    	
		Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
 		
		Bundle bundle = new Bundle();
		// Rebuilt from the default download folder, giving the same <default>/<game_type> path
		// that isExist set, e.g. <default>/nes for type nes.
		bundle.putString("currentDir", Pref.getInstance().getDefaultDownloadFolder() + java.io.File.separator + game_type);
		intent.putExtras(bundle);

		startActivity(intent);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// taskAdapter is static and a newer instance may already have replaced it, so it is
		// cleared only while it is still this instance's adapter.
		if (taskAdapter == taskView.getAdapter())
			taskAdapter = null;
	}
	
    public void onTaskClicked(FileObject task) {
    		// A click toggles a task between downloading and paused; tasks in any other state are
    		// left unchanged.
    		if (task.getState() == TaskStatus.STATE_DOWNLOADING) {
    			FileManager.getInstance().pauseDownload(task.getID());
    		} else if (task.getState() == TaskStatus.STATE_PAUSED) {
    			FileManager.getInstance().resumeDownload(task.getID());
    		}
    	}
    	
    	public void onTaskLongClicked(final FileObject task) {
        }
	
	private boolean isExist(String url, String game_type_path){
		// Side effect: switches Pref's download folder to <default>/<game type> before building
		// the path; the return value only reports whether a file with the URL's file name already
		// exists there.
		String game_root_path = Pref.getInstance().getDefaultDownloadFolder();
		Pref.getInstance().setDownloadFolder(game_root_path + File.separator + game_type_path);
		String file_fullpath_name = Pref.getInstance().getDownloadFolder() + File.separator + FileManager.getInstance().getFileName(url);
		File file = new File(file_fullpath_name);
		return file.exists();
	}

	@Override
	public void onFailedToReceiveAd(AdView adView) {
	}

	@Override
	public void onFailedToReceiveRefreshedAd(AdView adView) {
	}

	@Override
	public void onReceiveAd(AdView adView) {
	}

	@Override
	public void onReceiveRefreshedAd(AdView adView) {
	}
	
    /**
     * Installed by showAd; each callback only forwards to SimpleAdListener.
     */
    private class FilePickerListener extends SimpleAdListener {

        @Override
        public void onFailedToReceiveAd(AdView adView) {
            super.onFailedToReceiveAd(adView);
        }

        @Override
        public void onFailedToReceiveRefreshedAd(AdView adView) {
            super.onFailedToReceiveRefreshedAd(adView);
        }

        @Override
        public void onReceiveAd(AdView adView) {
            super.onReceiveAd(adView);
        }

        @Override
        public void onReceiveRefreshedAd(AdView adView) {
            super.onReceiveRefreshedAd(adView);
        }
        
    }
	
	public void showAd() {
		mAd = (AdView)findViewById(R.id.adview);
		
		if(mAd != null){
			
			//add anti-cheat
			ViewGroup.LayoutParams params = mAd.getLayoutParams();
			// Finishes if the height is not 50 or the width is 0 to 99; negative widths, such as
			// the MATCH_PARENT layout constant, pass.
			if((params.height != 50) || (params.width < 100 && params.width >= 0)){
				finish();
			}	
			
			// Each check calls finish() but does not return, so the remaining checks and setters
			// still run in the same call.
			if(!mAd.getKeywords().equalsIgnoreCase("Android game application shopping music video sex football worldcup snes nes gba gbc gamegear gens love phone software car automobile sports")){
				finish();
			}	
			
			if(mAd.getRequestInterval() != 30){
				finish();
			}		
			
			mAd.setKeywords("Android game application shopping music video sex football worldcup snes nes gba gbc gamegear gens love phone software car automobile sports");
			mAd.setRequestInterval(30); 	//seconds
			mAd.setAdListener(new FilePickerListener());
			
	        mAd.setAlwaysDrawnWithCacheEnabled(true);
	        
	        if(mAd.getKeywords().length() < 100){
	        	finish();
	        }
		}	
	}	
	
	public static final String ALGORITHM = "RSA"; 
	
	/**
	 * Decrypts block by block: for 256 encrypted bytes and a block size of 128, j runs 0 and 1,
	 * each doFinal decrypts one 128-byte slice, and the outputs are concatenated in order.
	 */
	public static byte[] decrypt(Key key, byte[] encryptedData) throws Exception {
        byte[] decryptedData = null;
        try {
             Cipher c = Cipher.getInstance(ALGORITHM, new BouncyCastleProvider());
             c.init(Cipher.DECRYPT_MODE, key);
             int blockSize = c.getBlockSize();
             ByteArrayOutputStream bout = new ByteArrayOutputStream(64);
             int j = 0;
             while (encryptedData.length - j * blockSize > 0) {
                  bout.write(c.doFinal(encryptedData, j * blockSize, blockSize));
                  j++;
             }
             decryptedData = bout.toByteArray();
        } catch (Exception e) {
             // Any failure is rethrown as a plain Exception carrying only the message, so the
             // caller loses the original type and cause.
             throw new Exception(e.getMessage());
         }
        
        return decryptedData;
    }
	
    /**
     * Reads one serialized Key object from the file; any failure, including a missing file or a
     * wrong type, is printed and yields null.
     */
    public static Object readKey(String path) { 
      ObjectInputStream oos; 
      Key kp = null; 
      try 
      { 
          FileInputStream is = new FileInputStream(path); 
          oos = new ObjectInputStream(is); 
          kp = (Key) oos.readObject(); 
          oos.close(); 
      } 
      catch (Exception e1) 
      { 
          e1.printStackTrace(); 
      } 
      return kp; 
    }
    
    public String getLocalMacAddress() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
	
	public boolean isAuthenticated(final Activity activity){
		byte[] authenticate_code = null; 
		
		try {
			// The app's data folder is tried first and external storage second; each read returns
			// null if AldaRiaAuthKey.dat is missing or unreadable, and only two misses return
			// false.
			authenticate_code = getBytesFromFile("/data/data/" + activity.getPackageName());
			
			if(authenticate_code == null){
				authenticate_code = getBytesFromFile("/sdcard");
				
				if(authenticate_code == null){
					return false;
				}	
			}
		} catch (Exception ex1) {
			return false;
		}	
		
		try {
			//add anti-cheat
			TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			String IMEI = telephonyManager.getDeviceId();
			
			if(IMEI == null || IMEI.trim().equalsIgnoreCase("")){
				// With no device ID, the MAC without colons becomes the identity the decrypted
				// file must match.
				IMEI = getLocalMacAddress().toString().replace(":", "");
			}	
			
			// A null key from readKey makes the toString call below throw, and the catch turns
			// that into false.
			RSAPublicKey key = (RSAPublicKey)readKey(getDir("data", MODE_PRIVATE) + File.separator + "authenticate.dat");
			
			int ret = key.toString().indexOf("4b5a611b7fb8a1bd18f3cf037226065683572780b48fd65a6d72870c223b24785814f6ce37e2abc7c58332c");				
			// indexOf returns -1 when the fragment is absent, and the <= test also rejects a match
			// at position 0.
			if(ret <= 0){
				return false;
			}	
				
			byte[] decodedData = decrypt(key, authenticate_code); 
			String IMEI2 = new String(decodedData);
			
			// Exact, case-sensitive comparison of the whole decrypted text with the identity
			// string.
			if(IMEI.compareTo(IMEI2) == 0){
				return true;
			}	
		}catch(Exception ex) {
		}
		 
		return false; 
	}
	
	/**
	 * Unlike isAuthenticated, this asks the server each time and, on success, saves the license in
	 * both folders through the instance isAuthenticatedFromServer.
	 */
	public boolean isAuthenticatedAll(final Activity activity){
		boolean authenticated = false;
		
		try {
			//add anti-cheat
			TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			String IMEI = telephonyManager.getDeviceId();
			
			if(IMEI == null || IMEI.trim().equalsIgnoreCase("")){
				IMEI = getLocalMacAddress().toString().replace(":", "");
			}	

			authenticated = isAuthenticatedFromServer(activity, IMEI);
		}catch(Exception ex){}
		
		return authenticated;
	}	
	
	/**
	 * Static variant: saves the license to external storage only and reports success as soon as
	 * any bytes come back, without decrypting them.
	 */
	public static boolean isAuthenticatedFromServer(String IMEI){
		boolean authenticated = false;	
		byte[] encodedLicenseData = null; 
		
		try {
			encodedLicenseData = fetchLicense(IMEI);
			
			if(encodedLicenseData != null) {
				writeFile("/sdcard", encodedLicenseData);
				authenticated = true;
			}	
		}catch(Exception ex) {
		}
					  
		return authenticated;		
	}	
	
	/**
	 * Treats file_fullpath as a folder, creating it if missing, and writes AldaRiaAuthKey.dat
	 * inside it, replacing any earlier copy; errors are printed and swallowed.
	 */
	private static void writeFile(String file_fullpath, byte[] strContent) {  
		
		try {  
			File fout;  
			
			fout = new File(file_fullpath);  
			
			if(!fout.exists()){  
				fout.mkdirs();  
			}  
			
			FileOutputStream fos = new FileOutputStream(file_fullpath + "/AldaRiaAuthKey.dat");  
			fos.write(strContent); 
			fos.close();  
			
		}catch (FileNotFoundException ex) {  
			System.out.println("FileNotFoundException : " + ex);  
			
		}catch (IOException ioe) {  
			System.out.println("IOException : " + ioe);  
		}
	}
	
	public static byte[] fetchLicense(String IMEI){
	    ObjectInputStream ois;  
	    byte[] encodedLicenseData = null;

	    try {
	      URL url = new URL("http://license-server.example/servlet/AuthServlet?IMEI=" + IMEI);
	      URLConnection urlcon = url.openConnection();
	      urlcon.connect();
	      // resolveClass admits only AuthData, String and byte arrays; any other class in the
	      // stream throws InvalidClassException, which the catch below turns into a null result.
	      ois = new ObjectInputStream(urlcon.getInputStream()) {
	    	  @Override
	    	  protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
	    		  String name = desc.getName();
	    		  if (!name.equals(AuthData.class.getName())
	    				  && !name.equals(String.class.getName())
	    				  && !name.equals("[B")) {
	    			  throw new InvalidClassException(name, "Unexpected class in license response");
	    		  }
	    		  return super.resolveClass(desc);
	    	  }
	      };
	      AuthData authData = (AuthData)ois.readObject();
	      ois.close();  
	      
	      // License bytes are returned only when the trimmed command equals "success" ignoring
	      // case; a null command throws and also yields null.
	      if(authData.getCommand().trim().equalsIgnoreCase("success")){
	    	  encodedLicenseData = authData.getEncodedData();
	      }
	    }catch(Exception ex){
	    	ex.printStackTrace(); 
	    }

	    return encodedLicenseData;
    }		
	
	public boolean isAuthenticatedFromServer(final Activity activity, String IMEI){
		boolean authenticated = false;	
		byte[] encodedLicenseData = null; 
		
		try {
			encodedLicenseData = fetchLicense(IMEI);
			
			if(encodedLicenseData != null) {
				writeFile("/sdcard", encodedLicenseData);
				writeFile("/data/data/" + activity.getPackageName(), encodedLicenseData);
				authenticated = true;
			}	
		}catch(Exception ex) {
		}
					  
		return authenticated;		
	}	
	
	/**
	 * Reads <path>/AldaRiaAuthKey.dat whole; the loop repeats because read may return fewer bytes
	 * than asked for, and it stops at end of stream (-1).
	 */
	public static byte[] getBytesFromFile(String path) throws IOException {
		byte[] bytes = null;
		
		try{
			File file = new File(path + "/AldaRiaAuthKey.dat");
	
			InputStream is = new FileInputStream(file);
	
			long length = file.length();
	
			bytes = new byte[(int)length];
		
			int offset = 0;
			int numRead = 0;
			while(offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0){
			    offset += numRead;
			}
		
			// A file shorter than its reported length throws here; like a missing file, this is
			// caught below, so callers see null rather than an exception.
			if(offset < bytes.length){
			    throw new IOException("Could not completely read file "+file.getName());
			}
		
			is.close();
		}catch (Exception e) {
			bytes = null;
		}
		
		return bytes;
	}	
}
