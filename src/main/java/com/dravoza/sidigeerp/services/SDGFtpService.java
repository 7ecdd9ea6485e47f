/*
 * Uploads a Base64 file to an FTP server whose host and credentials are read from the local
 * CFG_APK / FTPADJDOC configuration row. upload2Document connects, then walks into a directory
 * chain built from the company RUC and the document keys, creating each level as needed. It then
 * stores the file and logs out. It returns the configured base URL extended with the same path, or
 * null when it cannot connect or the store fails.
 */
package com.dravoza.sidigeerp.services;

import android.content.Context;
import android.util.Base64;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.EmpresasDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class SDGFtpService {
    private Context context;
    private String url="";
    private FTPClient ftpClient = null;

    public SDGFtpService(Context context) {
        this.context = context;
    }

    /**
     * Connects using DesAux2 as host, and Cta01 and Cta02 as user and password; all three must be
     * non-empty. A rejected login disconnects and leaves ftpClient null. On success, url is reset
     * to DesAux, the base that setDirectory extends.
     */
    private void connect() {
        try {
            // Instantiate FTPClient
            Maetabdet mCfg = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaetabCodIte("CFG_APK", "FTPADJDOC");
            if (mCfg != null)
                if (!mCfg.getDesAux2().isEmpty() && !mCfg.getCta01().isEmpty() && !mCfg.getCta02().isEmpty()) {

                    ftpClient = new FTPClient();
                    // Connect
                    ftpClient.connect(mCfg.getDesAux2());
                    // Login
                    if (!ftpClient.login(mCfg.getCta01(), mCfg.getCta02())) {
                        FTPClient failed = ftpClient;
                        ftpClient = null;
                        failed.disconnect();
                        return;
                    }

                    url=mCfg.getDesAux();
                }
        } catch (IOException e) {}
    }

    /**
     * For each path segment, creates the directory and then enters it. Errors from either step are
     * ignored, so an existing directory is simply entered. The segment is appended to url with a
     * single slash between parts; for example, base "docs" with segments "r" and "F1-100" becomes
     * "docs/r/F1-100".
     */
    private void setDirectory(List<String> paths) {
        for (String path : paths) {
            // Create Directory
            try {
                ftpClient.makeDirectory(path);
            } catch (IOException e) {}

            // Change current directory
            try {
                ftpClient.changeWorkingDirectory(path);
            } catch (IOException e) {}
            if(!this.url.endsWith("/")){
                this.url += "/";
            }
            this.url+=path;
        }
    }

    /**
     * Enters each segment in order without creating anything; IOExceptions are ignored.
     */
    private void changeDirectory(List<String> paths) {
        for (String path : paths) {
            // Change directory
            try {
                ftpClient.changeWorkingDirectory(path);
            } catch (IOException e) {}
        }
    }

    /**
     * Uploads the decoded file under RUC / codDoc-numDoc / numIte / tipEve, and returns the
     * directory URL on success or null on failure.
     */
    public String upload2Document(String codDoc, String numDoc, String numIte, String tipEve, String base64, String fileName) {
        try {
            connect();

            if (ftpClient == null)
                return null;

            List<String> lstPath = new ArrayList<>();
            lstPath.add(EmpresasDAO.getInstance(context).getEmpresa().getRucEmp());
            lstPath.add(codDoc + "-" + numDoc);
            // Blank numIte or tipEve values are left out, so the chain can be two, three or four
            // levels deep.
            if (!BOUtil.null2blank(numIte).isEmpty())
                lstPath.add(numIte);
            if (!BOUtil.null2blank(tipEve).isEmpty())
                lstPath.add(tipEve);

            // change current directory
            setDirectory(lstPath);

            // Binary mode keeps the decoded bytes unchanged during transfer.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

            // NO_WRAP decoding expects the Base64 text on a single line.
            byte[] data = Base64.decode(base64, Base64.NO_WRAP);
            BufferedInputStream buffIn = new BufferedInputStream(new ByteArrayInputStream(data));

            ftpClient.enterLocalPassiveMode();

            boolean stored = ftpClient.storeFile(fileName, buffIn);

            buffIn.close();

            ftpClient.logout();
            ftpClient.disconnect();

            // The returned URL points to the directory the file was stored in; fileName is not
            // appended.
            return stored ? url : null;
        } catch (IOException e) { return null; }
    }
}
