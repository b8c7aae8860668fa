/*
 * Holds named string settings that Simple XML fills from the elements of an XML document. Loading,
 * the shared instance and inherited values such as release, bearer and the base URL all come from
 * BaseConfig. The static init passes this class and the social_config.xml name to BaseConfig's
 * loader, and getInstance asks BaseConfig for the instance keyed by this class.
 * SocialManager.init2 calls init before it reads release, and fetchUserDetail later reads the base
 * URL, bearer and getUserDetail from the same instance, so init has to run first.
 */
package com.miritor.passionet.social;

import android.content.Context;

import com.miritor.passionet.commonsdk.base.BaseConfig;

import org.simpleframework.xml.Element;

/**
 * Each field below holds one string taken from the XML element named in its annotation; the Java
 * field name plays no part in matching.
 */
public class SocialConfig extends BaseConfig {
    /**
     * With required set to false, Simple XML does not fail when this element is absent from the
     * document, and the field keeps its default of null. Every field here follows the same rule,
     * so callers must expect null for any setting the XML leaves out.
     */
    @Element(name = "uploadFileImage", required = false)
    public String uploadFileImage;
    @Element(name = "smsTemplate", required = false)
    public String smsTemplate;
    @Element(name = "uploadImage", required = false)
    public String uploadImage;
    @Element(name = "uploadImages", required = false)
    public String uploadImages;
    @Element(name = "share", required = false)
    public String share;
    @Element(name = "userCard", required = false)
    public String userCard;
    /**
     * Element names are matched exactly as written, including case, so the XML file must use
     * reciveCard and whoReciveCard exactly as they appear here.
     */
    @Element(name = "reciveCard", required = false)
    public String reciveCard;
    @Element(name = "whoReciveCard", required = false)
    public String whoReciveCard;
    /**
     * SocialManager.fetchUserDetail passes this value as the first argument of
     * UserApi.getUserInfo, next to the request map built from the account; if the element is
     * missing, that argument is null.
     */
    @Element(name = "getUserDetail", required = false)
    public String getUserDetail;
    @Element(name = "queryUser", required = false)
    public String queryUser;
    @Element(name = "addFriend", required = false)
    public String addFriend;
    @Element(name = "deleteFriend", required = false)
    public String deleteFriend;
    @Element(name = "setRemake_v1", required = false)
    public String setRemake_v1;
    @Element(name = "contactShield", required = false)
    public String contactShield;
    @Element(name = "ackFriendRequest", required = false)
    public String ackFriendRequest;
    @Element(name = "contactQuery", required = false)
    public String contactQuery;
    @Element(name = "contactQueryShield", required = false)
    public String contactQueryShield;
    @Element(name = "contactSave", required = false)
    public String contactSave;
    @Element(name = "remain", required = false)
    public String remain;
    /**
     * Casing differs between related names, as with payRedpacketOpen here and payRedPacketDetail
     * or payRedPacketWrap below, and each must appear in the XML with exactly this casing.
     */
    @Element(name = "payRedpacketOpen", required = false)
    public String payRedpacketOpen;
    @Element(name = "payAccount", required = false)
    public String payAccount;
    @Element(name = "payAccountChannels", required = false)
    public String payAccountChannels;
    @Element(name = "redPacketAccount", required = false)
    public String redPacketAccount;
    @Element(name = "personalPhotoAdd", required = false)
    public String personalPhotoAdd;
    @Element(name = "personalPhotoDelete", required = false)
    public String personalPhotoDelete;
    @Element(name = "personalPhotoQuery", required = false)
    public String personalPhotoQuery;
    @Element(name = "teamPhotoAdd", required = false)
    public String teamPhotoAdd;
    @Element(name = "teamPhotoDelete", required = false)
    public String teamPhotoDelete;
    @Element(name = "teamPhotoQuery", required = false)
    public String teamPhotoQuery;
    /**
     * Here the XML element is dictionary while the field is getDictionary: the XML file must use
     * the element name, and Java code reads the field name.
     */
    @Element(name = "dictionary", required = false)
    public String getDictionary;
    @Element(name = "vote", required = false)
    public String vote;
    @Element(name = "getFriendCard", required = false)
    public String getFriendCard;
    @Element(name = "payMethod", required = false)
    public String payMethod;
    @Element(name = "voteList", required = false)
    public String voteList;
    @Element(name = "voteDelete", required = false)
    public String voteDelete;
    @Element(name = "payTransferAccounts", required = false)
    public String payTransferAccounts;
    @Element(name = "getMembersDetail", required = false)
    public String getMembersDetail;
    @Element(name = "getFriendList", required = false)
    public String getFriendList;
    @Element(name = "payRedPacketDetail", required = false)
    public String payRedPacketDetail;
    @Element(name = "launchVote", required = false)
    public String launchVote;
    @Element(name = "getMyTeams", required = false)
    public String getMyTeams;
    @Element(name = "transferTargets", required = false)
    public String transferTargets;
    @Element(name = "uploadTeamIcon", required = false)
    public String uploadTeamIcon;
    @Element(name = "createTeams", required = false)
    public String createTeams;
    @Element(name = "fileAttachments", required = false)
    public String fileAttachments;
    @Element(name = "payRedPacketWrap", required = false)
    public String payRedPacketWrap;
    @Element(name = "getBlacklist", required = false)
    public String getBlacklist;
    @Element(name = "voteRemind", required = false)
    public String voteRemind;
    @Element(name = "payResult", required = false)
    public String payResult;
    @Element(name = "maybeKnow", required = false)
    public String maybeKnow;
    @Element(name = "otherSideBlacklist", required = false)
    public String otherSideBlacklist;
    @Element(name = "teamSetting", required = false)
    public String teamSetting;
    @Element(name = "addressBook", required = false)
    public String addressBook;
    @Element(name = "setBlacklist", required = false)
    public String setBlacklist;
    @Element(name = "payRedpacketGrap", required = false)
    public String payRedpacketGrap;
    @Element(name = "leaveTeam", required = false)
    public String leaveTeam;
    @Element(name = "disbandTeam", required = false)
    public String disbandTeam;
    @Element(name = "getAccountsInfo", required = false)
    public String getAccountsInfo;
    @Element(name = "getTeamDetails", required = false)
    public String getTeamDetails;
    @Element(name = "personalSetting", required = false)
    public String personalSetting;
    @Element(name = "pullIntoTeam", required = false)
    public String pullIntoTeam;
    @Element(name = "addManager", required = false)
    public String addManager;
    @Element(name = "getAppTheme", required = false)
    public String getAppTheme;
    @Element(name = "invitation", required = false)
    public String invitation;
    @Element(name = "getOptionVoterList", required = false)
    public String getOptionVoterList;
    @Element(name = "queryTeam", required = false)
    public String queryTeam;
    @Element(name = "userWorkAlbum", required = false)
    public String userWorkAlbum;
    @Element(name = "changeOwner", required = false)
    public String changeOwner;
    @Element(name = "pullIntoTeamRollback", required = false)
    public String pullIntoTeamRollback;
    @Element(name = "chatBackground", required = false)
    public String chatBackground;
    @Element(name = "getPersonalSetting", required = false)
    public String getPersonalSetting;
    @Element(name = "kickOutTeam", required = false)
    public String kickOutTeam;
    @Element(name = "inviteTransfer", required = false)
    public String inviteTransfer;
    @Element(name = "kickOutTeamRollback", required = false)
    public String kickOutTeamRollback;
    @Element(name = "voteDetail", required = false)
    public String voteDetail;
    @Element(name = "publishTeamNotice", required = false)
    public String publishTeamNotice;
    @Element(name = "deleteTeamNotice", required = false)
    public String deleteTeamNotice;
    @Element(name = "teamNotice", required = false)
    public String teamNotice;
    @Element(name = "getNearbyTeams", required = false)
    public String getNearbyTeams;
    @Element(name = "checkJoinRollback", required = false)
    public String checkJoinRollback;
    @Element(name = "checkJoin", required = false)
    public String checkJoin;
    @Element(name = "getUserRank", required = false)
    public String getUserRank;
    @Element(name = "joinTeam", required = false)
    public String joinTeam;
    @Element(name = "joinTeamRollback", required = false)
    public String joinTeamRollback;
    @Element(name = "userWorkAlbumList", required = false)
    public String userWorkAlbumList;
    @Element(name = "userWorkAlbumDelete", required = false)
    public String userWorkAlbumDelete;
    @Element(name = "removeManager", required = false)
    public String removeManager;
    @Element(name = "fingerprint", required = false)
    public String fingerprint;
    @Element(name = "isMember", required = false)
    public String isMember;

    /**
     * Name of the XML resource handed to BaseConfig's loader; where it is looked up is decided
     * there, not in this class.
     */
    private static final String SOCIAL_CONFIG = "social_config.xml";

    /**
     * Because it is static synchronized, it locks on SocialConfig.class, so two threads calling
     * init at once run one after the other; SocialManager.init2 calls it once during setup.
     */
    public static synchronized void init(Context context) {
        init(context, SocialConfig.class, SOCIAL_CONFIG);
    }

    /**
     * Looks the instance up by SocialConfig.class, the same class token init passes, and callers
     * such as SocialManager read fields like release and bearer from it.
     */
    public static SocialConfig getInstance() {
        return getInstance(SocialConfig.class);
    }
}
