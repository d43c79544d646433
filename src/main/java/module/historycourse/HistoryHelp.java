/*
 * Gathers the voice, text and image messages one user sent within a time window in a chat group,
 * and turns them into Recordfiles entries. The entries go to a JSON array via listToArrary,
 * saveJsonFile writes that text to a file, and SaveZipToSdcard packs every entry's local file
 * together with that JSON file into one zip. The remaining helpers build the per-user storage
 * paths and test whether a file exists.
 */
package module.historycourse;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import common.utils.LogUtil;
import common.utils.Utils;
import common.utils.ZipControl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryHelp {

	static String TAG = "HistoryHelp";
	
	public static String TYPEVOICE = "voice", TYPETXT = "txt", TYPEPIC = "picture";

	public static List<Recordfiles> getAutoFiles(String groupId, String tUid, String startTime, String endTime) {
		List<Recordfiles> mList = new ArrayList<Recordfiles>();
		// Loads stored conversations so that getConversation can see saved history for this group.
		EMChatManager.getInstance().loadAllConversations();
		EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
		if (conversation.getAllMessages().size() >= 1) {
			try {
				// Takes out the message with this id before the scan so it is never matched; any
				// failure here is ignored.
				conversation.removeMessage("hws_start_message");
			} catch (Exception e) {
			}
			LogUtil.d(TAG,"查询出群的信息数="+ conversation.getAllMessages().size());
			// The size is read again on every pass, so it reflects the list after the removal;
			// messages of other types, other senders or outside the window are skipped.
			for (int i = 0; i < conversation.getAllMessages().size(); i++) {
				if (conversation.getMessage(i).getFrom().equals(tUid)
						&& conversation.getMessage(i).getType().equals(EMMessage.Type.VOICE)
						&& Utils.betweennumber(conversation.getMessage(i).getMsgTime(), startTime, endTime)) {

					VoiceMessageBody mVoiceMessageBody = (VoiceMessageBody) (conversation.getMessage(i).getBody());
					LogUtil.d(TAG,"语音文件的地址="+mVoiceMessageBody.getLocalUrl());
					Recordfiles mRecordfiles = new Recordfiles();
					mRecordfiles.type = TYPEVOICE;
					mRecordfiles.filename = mVoiceMessageBody.getFileName();
					mRecordfiles.localUrl = mVoiceMessageBody.getLocalUrl();
					// Only voice entries carry a length; text and image entries leave it empty.
					mRecordfiles.length = String.valueOf(mVoiceMessageBody.getLength());
					mRecordfiles.sendTime = String.valueOf(conversation.getMessage(i).getMsgTime());
					mList.add(mRecordfiles);
				}else if (conversation.getMessage(i).getFrom().equals(tUid)
						&& conversation.getMessage(i).getType().equals(EMMessage.Type.TXT)
						&& Utils.betweennumber(conversation.getMessage(i).getMsgTime(), startTime, endTime)) {
					
					TextMessageBody txtBody = (TextMessageBody) conversation.getMessage(i).getBody();
					LogUtil.d(TAG,"文字内容="+txtBody.getMessage());
					Recordfiles mRecordfiles = new Recordfiles();
					mRecordfiles.type = TYPETXT;
					// For text entries the message text itself is stored in filename, and localUrl
					// is empty.
					mRecordfiles.filename = txtBody.getMessage();
					mRecordfiles.localUrl = "";
					mRecordfiles.length = "";
					mRecordfiles.sendTime = String.valueOf(conversation.getMessage(i).getMsgTime());
					
					mList.add(mRecordfiles);
				}else if (conversation.getMessage(i).getFrom().equals(tUid)
						&& conversation.getMessage(i).getType().equals(EMMessage.Type.IMAGE)
						&& Utils.betweennumber(conversation.getMessage(i).getMsgTime(), startTime, endTime)) {
					ImageMessageBody imageMessageBody  = (ImageMessageBody) (conversation.getMessage(i).getBody());
					LogUtil.d(TAG,"图片地址="+imageMessageBody.getLocalUrl());
					Recordfiles mRecordfiles = new Recordfiles();
					mRecordfiles.type = TYPEPIC;
					mRecordfiles.filename = imageMessageBody.getFileName();
					mRecordfiles.localUrl = imageMessageBody.getLocalUrl();
					mRecordfiles.length = "";
					mRecordfiles.sendTime = String.valueOf(conversation.getMessage(i).getMsgTime());
					
					mList.add(mRecordfiles);
				}
			}
		}
		return mList;
	}

	/**
	 * A plain holder with package-private string fields, filled by getAutoFiles and read by the
	 * JSON and zip helpers.
	 */
	public static class Recordfiles {
		String type;
		String filename;
		String localUrl;
		String length;
		String sendTime;
	}

	/**
	 * Writes the keys type, fileName, length and sendTime, leaving localUrl out. If a put throws,
	 * the partly filled object is still added.
	 */
	public static JSONArray listToArrary(List<Recordfiles> mList) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < mList.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("type", mList.get(i).type);
				object.put("fileName", mList.get(i).filename);
				object.put("length", mList.get(i).length);
				object.put("sendTime", mList.get(i).sendTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		return array;
	}

	/**
	 * Returns the full path on success and an empty string on any failure, which SaveZipToSdcard
	 * treats as no JSON file.
	 */
	public static String saveJsonFile(String content, String fileName) {
		String filePath = Utils.getSaveFileDir()
				+ "/" + fileName;
		
		try {
			File file = new File(filePath);
	
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
	
			if (!file.exists()) {
				file.createNewFile();
			}
	
			// Opening a FileOutputStream truncates any existing file, so earlier content is
			// replaced. getBytes uses the platform default charset.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes());
			} finally {
				out.close();
			}
			LogUtil.d(TAG,"End save content. The file name is: " + filePath);
		} catch (Exception e) {
			LogUtil.e(TAG, "Save content error, Exception:" + e.getMessage());
			e.printStackTrace();
			filePath = "";
		}
		return filePath;
	}

	public static boolean SaveZipToSdcard(List<Recordfiles> mlist, String saveJsonFile, String upfileStr) {
		boolean resultB = false;
		// Returns false without writing when the list is null or empty or the JSON path is empty.
		if (mlist != null && mlist.size() >= 1 && !Utils.isEmpty(saveJsonFile)) {
			String commentString = "Android Java Zip 音频.";
			ZipControl mZipControl = new ZipControl();
			// One slot per record plus one for the JSON file at the end; three records give four
			// paths, with the JSON path at index 3.
			String[] storeStr = new String[mlist.size() + 1];
			for (int i = 0; i < mlist.size(); i++) {
				storeStr[i] = mlist.get(i).localUrl;
			}
			storeStr[mlist.size()] = saveJsonFile;
			try {
				mZipControl.writeByApacheZipOutputStream(storeStr, upfileStr, commentString);
				// True only when the zip write completes; an IOException resets it to false.
				resultB = true;
			} catch (IOException e) {
				e.printStackTrace();
				resultB = false;
			}
		}
		return resultB;
	}

	/**
	 * Reports false both for a missing file and for any exception while checking.
	 */
	public static boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	public static String teacherZipLoaclPath(Context mContext, String classID, String courseID,String UID) {
		// Builds root/hwsteacher/UID/classID/courseID, creating any missing folders, and returns
		// the absolute path.
		File file = new File(Utils.getSaveFileDir(mContext) + File.separator + "hwsteacher" + File.separator + UID
				+ File.separator + classID + File.separator + courseID + File.separator);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
	public static String studentZipLoaclPathStr(Context mContext, String classID, String courseID,String UID) {
		// Builds the matching hwsstudent path as a string ending in a separator, without creating
		// any folders.
		return Utils.getSaveFileDir(mContext) + File.separator + "hwsstudent" + File.separator + UID + File.separator
				+ classID + File.separator + courseID  + File.separator ;
	}
}
