/*
 * Turns protocol log lines into record objects and keeps running packet counts. analysis picks a
 * TCMS or IM record by whether the tag contains "@tcms@". It sets the record's direction from the
 * PostMsg or SaveRspMsg marker in the log. It then scans the log with the matching static regex
 * and copies each key=value hit into the record; for IM logs the cmdid hex text is also looked up
 * in a lazily built name map. countDataPackage works apart from analysis and only bumps the two
 * static counters for TCMS tags.
 */
package com.alibaba.wxlibst.util;

import com.alibaba.wxlibst.model.IMProtocolRecord;
import com.alibaba.wxlibst.model.TcmsProtocolRecord;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProtocolRecordUtil {
    private static final String TAG = "ProtocolRecordUtil";
    /**
     * The alternation matches one key=value token at a time, and find() loops over all of them;
     * for example "interface=Push method=ack seqid=42" yields three hits.
     */
    private static final String TCMS_PROTOCOL_REGEX = "interface=\\w+|method=\\w+|seqid=\\d+";
    /**
     * cmdid values must carry the 0x prefix, because the IM branch strips two characters before
     * hex parsing; the hex digits may be either case.
     */
    private static final String IM_PROTOCOL_REGEX = "cmdid=0x[0-9a-fA-F]+|seqid=\\d+";
    /**
     * The patterns are compiled once and shared; each analysis call gets its own Matcher from
     * them.
     */
    private static Pattern tcmsPattern = Pattern.compile(TCMS_PROTOCOL_REGEX);
    private static Pattern imPattern = Pattern.compile(IM_PROTOCOL_REGEX);
    /**
     * Maps the hex cmdid text, as written in the log, to a space-padded name; it stays null until
     * the first IM log reaches initCmdIdMaps.
     */
    private static HashMap<String,String> cmdIdNameMap;
    /**
     * Only countDataPackage changes these counters, and it only ever increases them; nothing here
     * resets them.
     */
    public static int sendPackageCount;
    public static int receivePackageCount;

    /**
     * Builds the cmdid lookup table on the first call; the null check makes later calls return at
     * once without rebuilding.
     */
    private static void initCmdIdMaps(){
        if(cmdIdNameMap!=null){
            return;
        }
        cmdIdNameMap =new HashMap<>();
        // Keys must equal the log text exactly, so 0x1000003 finds IM_REQ_LOGIN while 0x01000003
        // or uppercase digits get null. Names are padded with trailing spaces to the 29-character
        // width of the longest entry.
        cmdIdNameMap.put("0x1000001","IM_HELTH_CHECK               ");
        cmdIdNameMap.put("0x1000002","IM_REQ_CHECKVERSION          ");
        cmdIdNameMap.put("0x1000003","IM_REQ_LOGIN                 ");
        cmdIdNameMap.put("0x1000004","IM_REQ_MLS                   ");
        cmdIdNameMap.put("0x1000005","IM_REQ_KEY_EXCHANGE          ");
        cmdIdNameMap.put("0x1000006","IM_REQ_GET_TOKEN             ");
        cmdIdNameMap.put("0x1000007","IM_REQ_LOGOFF                ");
        cmdIdNameMap.put("0x1000008","IM_REQ_GETGROUP              ");
        cmdIdNameMap.put("0x100001c","IM_REQ_CHGSTATUS             ");
        cmdIdNameMap.put("0x100001d","IM_REQ_OFFLINEMSG            ");
        cmdIdNameMap.put("0x100001f","IM_REQ_DELOFFLINEMSG         ");
        cmdIdNameMap.put("0x1000021","IM_REQ_SENDIMMESSAGE         ");
        cmdIdNameMap.put("0x1000022","IM_REQ_SENDMULTIUSERMSG      ");
        cmdIdNameMap.put("0x1000035","IM_REQ_USERUDBPROFILE        ");
        cmdIdNameMap.put("0x1000027","IM_REQ_SUBSCRIBE_INFO        ");
        cmdIdNameMap.put("0x1000061","IM_REQ_SEARCH_LATENT_CONTACT ");
        cmdIdNameMap.put("0x1000040","IM_REQ_CHECK_AUTHCODE        ");
        cmdIdNameMap.put("0x1000053","IM_REQ_GET_CONTACTS_FLAG     ");
        cmdIdNameMap.put("0x1000101","IM_REQ_TRIBE                 ");
        cmdIdNameMap.put("0x1000080","IM_REQ_SENDMULIMMESSAGE      ");
        cmdIdNameMap.put("0x1000090","IM_REPORT_NETWORK_STATUS     ");
        cmdIdNameMap.put("0x1000211","IM_REQ_READ_TIMES            ");
        cmdIdNameMap.put("0x1000212","IM_REQ_MESSAGE_READ          ");
        cmdIdNameMap.put("0x1000213","IM_REQ_BATCH_MESSAGE_READ    ");
        cmdIdNameMap.put("0x1000214","IM_REQ_GET_READTIMES         ");
        cmdIdNameMap.put("0x2000001","CNT_REQ_GET_CONTACT          ");
        cmdIdNameMap.put("0x2000002","CNT_REQ_ADD_CONTACT          ");
        cmdIdNameMap.put("0x2000003","CNT_REQ_CHG_CONTACT          ");
        cmdIdNameMap.put("0x2000004","CNT_REQ_DEL_CONTACT          ");
        cmdIdNameMap.put("0x2000005","CNT_REQ_ACK_CONTACT          ");
        cmdIdNameMap.put("0x2000006","CNT_REQ_GET_GROUP            ");
        cmdIdNameMap.put("0x3000007","CNT_REQ_SEARCH_LATENT_CONTACT");
        cmdIdNameMap.put("0x2000008","CNT_REQ_GETBLACK             ");
        cmdIdNameMap.put("0x2000009","CNT_REQ_ADDBLACK             ");
        cmdIdNameMap.put("0x200000a","CNT_REQ_DELBLACK             ");
        cmdIdNameMap.put("0x3000001","MISC_REQ_GET_REQUEST         ");
        cmdIdNameMap.put("0x4000001","IM_REQ_GET_LOGON_INFO        ");
        cmdIdNameMap.put("0x1000091","IM_REQ_FWD_MSG               ");
        cmdIdNameMap.put("0x1000300","IM_REQ_RENEWAL               ");
        cmdIdNameMap.put("0x1001001","IM_REQ_SUB_BIZ               ");
        cmdIdNameMap.put("0x1001002","IM_REQ_UNSUB_BIZ             ");
        cmdIdNameMap.put("0x1000215","IM_REQ_GET_SERVER_TIME       ");
        cmdIdNameMap.put("0x1010215","IM_RSP_GET_SERVER_TIME       ");
        cmdIdNameMap.put("0x1010002","IM_RSP_CHECKVERSION          ");
        cmdIdNameMap.put("0x1010003","IM_RSP_LOGIN                 ");
        cmdIdNameMap.put("0x1010004","IM_RSP_MLS                   ");
        cmdIdNameMap.put("0x1010005","IM_RSP_KEY_EXCHANGE          ");
        cmdIdNameMap.put("0x1010006","IM_RSP_GET_TOKEN             ");
        cmdIdNameMap.put("0x1010007","IM_RSP_LOGOFF                ");
        cmdIdNameMap.put("0x1010008","IM_RSP_GETGROUP              ");
        cmdIdNameMap.put("0x101001f","IM_RSP_DELOFFLINEMSG         ");
        cmdIdNameMap.put("0x1010021","IM_RSP_SENDIMMESSAGE         ");
        cmdIdNameMap.put("0x1010027","IM_RSP_SUBSCRIBE_INFO        ");
        cmdIdNameMap.put("0x1010035","IM_RSP_USERUDBPROFILE        ");
        cmdIdNameMap.put("0x1010061","IM_RSP_SEARCH_LATENT_CONTACT ");
        cmdIdNameMap.put("0x1010040","IM_RSP_CHECK_AUTHCODE        ");
        cmdIdNameMap.put("0x101001d","IM_RSP_OFFLINEMSG            ");
        cmdIdNameMap.put("0x1010053","IM_RSP_GET_CONTACTS_FLAG     ");
        cmdIdNameMap.put("0x1010211","IM_RSP_READ_TIMES            ");
        cmdIdNameMap.put("0x1010214","IM_RSP_GET_READTIMES         ");
        cmdIdNameMap.put("0x1010101","IM_RSP_TRIBE                 ");
        cmdIdNameMap.put("0x1010080","IM_RSP_SENDMULIMMESSAGE      ");
        cmdIdNameMap.put("0x2010001","CNT_RSP_GET_CONTACT          ");
        cmdIdNameMap.put("0x2010002","CNT_RSP_ADD_CONTACT          ");
        cmdIdNameMap.put("0x2010003","CNT_RSP_CHG_CONTACT          ");
        cmdIdNameMap.put("0x2010004","CNT_RSP_DEL_CONTACT          ");
        cmdIdNameMap.put("0x2010005","CNT_RSP_ACK_CONTACT          ");
        cmdIdNameMap.put("0x2010006","CNT_RSP_GET_GROUP            ");
        cmdIdNameMap.put("0x3010007","CNT_RSP_SEARCH_LATENT_CONTACT");
        cmdIdNameMap.put("0x2010008","CNT_RSP_GETBLACK             ");
        cmdIdNameMap.put("0x2010009","CNT_RSP_ADDBLACK             ");
        cmdIdNameMap.put("0x201000a","CNT_RSP_DELBLACK             ");
        cmdIdNameMap.put("0x3010001","MISC_RSP_GET_REQUEST         ");
        cmdIdNameMap.put("0x4010001","IM_RSP_GET_LOGON_INFO        ");
        cmdIdNameMap.put("0x1010091","IM_RSP_FWD_MSG               ");
        cmdIdNameMap.put("0x1010300","IM_RSP_RENEWAL               ");
        cmdIdNameMap.put("0x1101001","IM_RSP_SUB_BIZ               ");
        cmdIdNameMap.put("0x1101002","IM_RSP_UNSUB_BIZ             ");
        cmdIdNameMap.put("0x1020004","IM_NTF_LOGIN_AGAIN           ");
        cmdIdNameMap.put("0x1020005","IM_NTF_FORCEDISCONNECT       ");
        cmdIdNameMap.put("0x102000f","IM_NTF_STATUS                ");
        cmdIdNameMap.put("0x1020010","IM_NTF_IMMESSAGE             ");
        cmdIdNameMap.put("0x102002b","IM_NTF_OPERATIONTIP          ");
        cmdIdNameMap.put("0x102002c","IM_NTF_UPDATE_USREXTINFO     ");
        cmdIdNameMap.put("0x1020030","IM_NTF_REFRESH_CONTACT       ");
        cmdIdNameMap.put("0x1020040","IM_NTF_NEED_AUTHCODE         ");
        cmdIdNameMap.put("0x1020101","IM_NTF_TRIBE                 ");
        cmdIdNameMap.put("0x1020212","IM_NTF_MESSAGE_READ          ");
        cmdIdNameMap.put("0x1020091","IM_NTF_FWD_MSG               ");
        cmdIdNameMap.put("0x1020041","IM_NTF_COMMON                ");
        cmdIdNameMap.put("0x101005b","ImRspGetrctlist              ");
    }

    /**
     * Neither argument may be null, since log is dereferenced first and then tag. Logs that
     * contain neither marker are ignored entirely.
     */
    public static void analysis(String tag,String log) {

        if(log.contains("PostMsg")||log.contains("SaveRspMsg")){
            // The tag, not the log text, decides which record type is built.
            if(tag.contains("@tcms@")){
                TcmsProtocolRecord record=new TcmsProtocolRecord();
                if(log.contains("PostMsg")){
                    record.setSend(true);
                }
                // When a log contains both markers, this second check wins and the record is
                // marked as received.
                if(log.contains("SaveRspMsg")){
                    record.setSend(false);
                }
                Matcher matcher = tcmsPattern.matcher(log);
                while (matcher.find()) {
                    // Each hit is a single key=value token, so the split yields the key and the
                    // value; for example seqid=42 gives "seqid" and "42".
                    String msg=log.substring(matcher.start(),matcher.end());
                    String[] keyValue=msg.split("=");
                    if(keyValue.length>1){
                        if(keyValue[0].equals("interface")){
                            record.setInterfaceName(keyValue[1]);
                        }
                        if(keyValue[0].equals("method")){
                            record.setMethodName(keyValue[1]);
                        }
                        if(keyValue[0].equals("seqid")){
                            // A seqid too long for a long makes parseLong throw
                            // NumberFormatException out of analysis.
                            record.setSeqId(Long.parseLong(keyValue[1]));
                        }
                    }
                }
                record.toString();
            }
            else{
                // The map must exist before the cmdid lookup below.
                initCmdIdMaps();
                Matcher matcher = imPattern.matcher(log);
                IMProtocolRecord record=new IMProtocolRecord();
                if(log.contains("PostMsg")){
                    record.setSend(true);
                }
                if(log.contains("SaveRspMsg")){
                    record.setSend(false);
                }
                // If cmdid or seqid appears more than once, the later value overwrites the earlier
                // one.
                while (matcher.find()) {
                    String msg=log.substring(matcher.start(),matcher.end());
                    String[] keyValue=msg.split("=");
                    if(keyValue.length>1) {
                        if (keyValue[0].equals("cmdid")) {
                            // An unlisted cmdid sets a null protocol name but still gets a numeric
                            // cmdId on the next line.
                            record.setProtocolName(cmdIdNameMap.get(keyValue[1]));
                            // Drops the 0x prefix and parses the rest as base 16, so 0x1000003
                            // becomes 16777219; values above 0x7fffffff throw
                            // NumberFormatException.
                            record.setCmdId(Integer.parseInt(keyValue[1].substring(2),16));
                        }
                        if (keyValue[0].equals("seqid")) {
                            record.setSeqId(Long.parseLong(keyValue[1]));
                        }

                    }
                }
                record.toString();
            }
        }
    }

    public static void countDataPackage(String tag, String log) {
        if (tag.contains("@tcms@")) {
            if (log.contains("PostMsg")) {
                sendPackageCount++;
            }
            if (log.contains("SaveRspMsg")) {
                receivePackageCount++;
            }
        }
    }
}
