/*
 * Keeps device-add configuration responses as JSON files on local storage and turns them back into
 * entities. saveToCache writes a file under a caller-given name into a directory whose path is the
 * value of getSsid() on the device-add provider. getIntroductionInfo and getDeviceTypeInfo rebuild
 * a file name from their arguments and read it from that same directory. They parse it with Gson
 * and pass the parsed data to ResponseConverter. A save under a matching name has to come first;
 * otherwise each getter throws BusinessException(9).
 */
package app.device.api;

import android.text.TextUtils;

import app.provider.ProviderLocator;

import com.google.gson.Gson;
import com.telberen.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.telberen.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ModelInfoCache {
    /**
     * The getter builds deviceType + "_" + this, so device type "A1" reads "A1_modelInfo.json".
     * saveToCache never uses this field, so its caller must pass the composed name. Because the
     * field is public and non-final, reassigning it changes which file later reads open.
     */
    public static String modelInfoFile = "modelInfo.json";
    /**
     * Composed as deviceType_languageId_introduction.json, so "A1" with "en" gives
     * "A1_en_introduction.json".
     */
    public static String introductionFile = "introduction.json";

    public ModelInfoCache() {
    }

    /**
     * An absent or blank file, unparsable JSON, or a response without data or introductions all
     * end in the same BusinessException(9), so callers cannot tell these cases apart.
     */
    public static DevIntroductionInfo getIntroductionInfo(String deviceType, String languageId) throws BusinessException {
        String uuid = ProviderLocator.getDeviceAddCustomProvider().getSsid();
        String key = deviceType + "_" + languageId + "_" + introductionFile;
        String content = readFile(uuid, key);
        if(TextUtils.isEmpty(content)) {
            throw new BusinessException(9);
        } else {
            IntroductionInfosGetByLanguageModel.Response response;
            try {
                // Any exception during parsing is caught below, not only JSON syntax errors, and
                // is turned into the same business error.
                response = (new Gson()).fromJson(content, IntroductionInfosGetByLanguageModel.Response.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new BusinessException(9);
            }

            if(response != null && response.data != null && response.data.introductions != null) {
                return ResponseConverter.convertIntroductionInfo(response.data.introductions);
            } else {
                throw new BusinessException(9);
            }
        }
    }

    // Reads the whole file with its lines joined without separators; returns "" if the file is missing.
    private static String readFile(String fileDir, String fileName) {
        StringBuffer stringBuffer = new StringBuffer();
        File file = new File(fileDir, fileName);
        BufferedReader reader = null;

        try {
            if(!file.exists()) {
                return "";
            }

            reader = new BufferedReader(new FileReader(file));

            String line;
            // readLine drops line terminators, and JSON allows no raw line breaks inside strings,
            // so joining lines only removes whitespace between tokens.
            while((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }
        } catch (IOException e) {
            // An IOException partway through is only logged, so whatever was appended before it is
            // still returned as content.
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Trimming makes a whitespace-only file come back as "", which callers treat like a
        // missing file.
        return stringBuffer.toString().trim();
    }

    /**
     * Unlike the introduction lookup, this file name ignores language. The converter gets the
     * whole data object plus deviceType, not only deviceTypeConfigs.
     */
    public static DeviceTypeInfo getDeviceTypeInfo(String deviceType) throws BusinessException {
        String uuid = ProviderLocator.getDeviceAddCustomProvider().getSsid();
        String key = deviceType + "_" + modelInfoFile;
        String content = readFile(uuid, key);
        if(TextUtils.isEmpty(content)) {
            throw new BusinessException(9);
        } else {
            DeviceModelImageInfosGetByLanguage.Response response;
            try {
                response = (new Gson()).fromJson(content, DeviceModelImageInfosGetByLanguage.Response.class);
            } catch (Exception e) {
                e.printStackTrace();
                throw new BusinessException(9);
            }

            if(response != null && response.data != null && response.data.deviceTypeConfigs != null) {
                return ResponseConverter.convertDeviceTypeInfo(response.data, deviceType);
            } else {
                throw new BusinessException(9);
            }
        }
    }

    /**
     * fileName is used as given, so it must already be the composed name, such as
     * "A1_modelInfo.json", that a getter will rebuild. The directory is looked up again on every
     * call.
     */
    public static void saveToCache(String content, String fileName) {
        String uuid = ProviderLocator.getDeviceAddCustomProvider().getSsid();
        writeFile(content, uuid, fileName);
    }

    // Creates the directory if needed; gives up silently when it cannot be created.
    private static void writeFile(String content, String fileDir, String fileName) {
        BufferedWriter writer = null;

        try {
            File fileFolder = new File(fileDir);
            if(!fileFolder.exists() && !fileFolder.mkdirs()) {
                return;
            }

            File file = new File(fileFolder, fileName);
            // FileWriter truncates an existing file, so each save replaces the earlier entry; 1024
            // is only the buffer size in chars.
            writer = new BufferedWriter(new FileWriter(file), 1024);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            // Write errors are logged and swallowed, so the caller gets no signal that the cache
            // was not updated.
            e.printStackTrace();
        } finally {
            if(writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
