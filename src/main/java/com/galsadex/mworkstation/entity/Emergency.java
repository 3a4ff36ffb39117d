package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.dao.DaoSession;
import com.galsadex.mworkstation.entity.dao.EmergencyDao;
import com.galsadex.mworkstation.entity.dao.SosMsgDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class Emergency implements Parcelable {
	@Id
	private Long ID;//急救消息ID

	private int CreateID;//急症发起人
	private String CreateName;//急症发起人名称
	private String CreateTime;//急症发起时间
	private String EndTime;//急症结束时间

	private int Remind;//急症提醒方式（0:消息提醒,1:来电提醒）

	private String currentDoctorId;//急症流转到的医生id（区分一体化处方急救与中心急救）
	private int OperatorID;//本次操作人员

	private String OperatorName;//本次操作人员名称

	private String TempletName;//急救方案名称

	private Long Messages;//最后一条消息

	private int AccountID;//管理员

	private String AccountName;//管理员名称

	private String Sex;//性别

	private int Age;//年龄

	private String SosSymptom;//症状 , 症状描述信息

	private String Severity;//急症等级（1~2~3，1优先级最高）

	@Transient
	private Boolean isDisturb = false; // 是否是免扰

	private String FirstaidCaseUrl;//急症方案url
	private String TestDataUrl;//检验数据url
	@Transient
	private List<SosMsg> sosMsgs;

	@Transient
	private Boolean isHistorry = false;//是否是写入本地的数据

	@Transient
	private boolean open;

	@Transient
	private transient DaoSession daoSession;

	@Transient
	private transient EmergencyDao myDao;

	@Transient
	private int Ats;    // ats 标志  ATS是分诊检伤（TriageandAssessment/TriageAssessment）的简称，英文原意为根据病人情况的紧缓程度及存活率来做急救的优先次序排列。
	@Transient
	private String TimeNodeUrl; //时间轴时间
	@Transient
	private String VoiceRecordsUrl; // 语音转文字json 地址
	@Transient
	private int IntSpareField20; // 是否转诊 0或null =未转诊 1=转诊已见诊 2= 转诊未见诊
	@Transient
	private String StrSpareField20; // 行政区域国标码

	/*
	* 西院区转诊到 东院区 转诊申请的科室ID
	* */
	@Transient
	private int OfficeID;// 转诊科室ID
	/*
	* 转诊的科室名称
	* */
	@Transient
	private String SectionOfficeName;// 转诊科室名称

	/*
	* 转诊选项
	*/
	@Transient
	private String ReferralOption;// 转诊选项
	@Transient
	private String ReferralType;// 转诊类型

	/*
	* 是否已经溶栓
	* True表示已经溶栓
	* */
	@Transient
	private boolean IsThrombolysis;

	/*
	*有线 和 无线  区别 (区别判断时候来自院内急救还是居家急救，居家急救传0，院内急救传当前发送急救信息的医生ID)
	**/
	@Transient
	private int orderId; //OrderID

	/*
	* 离线专用，存放离线急救的视屏，语音文件
	* */
	private OfflineMedicalEntity offlineMedicalEntity;

	public Boolean getDisturb() {
		return isDisturb;
	}

	public void setDisturb(Boolean disturb) {
		isDisturb = disturb;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	@Generated(hash = 409755194)
	public List<SosMsg> getSosMsgs() {
		if (sosMsgs == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			SosMsgDao targetDao = daoSession.getSosMsgDao();
			List<SosMsg> sosMsgsNew = targetDao._queryEmergency_SosMsgs(ID);
			synchronized (this) {
				if(sosMsgs == null) {
					sosMsgs = sosMsgsNew;
				}
			}
		}
		return sosMsgs;
	}

	public Boolean getHistorry() {
		return isHistorry;
	}

	public void setHistorry(Boolean historry) {
		isHistorry = historry;
	}

	public int getAts() {
		return Ats;
	}

	public void setAts(int ats) {
		Ats = ats;
	}

	public Long getID() {
		return ID;
	}

	public void setID(Long ID) {
		this.ID = ID;
	}

	public int getCreateID() {
		return CreateID;
	}

	public void setCreateID(int createID) {
		CreateID = createID;
	}

	public String getCreateName() {
		return CreateName;
	}

	public void setCreateName(String createName) {
		CreateName = createName;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getRemind() {
		return Remind;
	}

	public void setRemind(int remind) {
		Remind = remind;
	}

	public int getOperatorID() {
		return OperatorID;
	}

	public void setOperatorID(int operatorID) {
		OperatorID = operatorID;
	}

	public String getOperatorName() {
		return OperatorName;
	}

	public void setOperatorName(String operatorName) {
		OperatorName = operatorName;
	}

	public String getTempletName() {
		return TempletName;
	}
	public String getTempletNameSub()
	{
		if (TextUtils.isEmpty(TempletName))
		{
			return "";
		}
		if (TempletName.contains("急救")) {
			return TempletName.replace("急救", "");
		} else {
			return TempletName;
		}
	}

	public void setTempletName(String templetName) {
		TempletName = templetName;
	}

	public Long getMessages() {
		return Messages;
	}

	public void setMessages(Long messages) {
		Messages = messages;
	}

	public int getAccountID() {
		return AccountID;
	}

	public void setAccountID(int accountID) {
		AccountID = accountID;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public int getAge() {
		return Age;
	}

	public void setAge(int age) {
		Age = age;
	}

	public String getSosSymptom() {
		return SosSymptom;
	}

	public void setSosSymptom(String sosSymptom) {
		SosSymptom = sosSymptom;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getSeverity() {
		return Severity;
	}

	public void setSeverity(String severity) {
		Severity = severity;
	}

	public String getFirstaidCaseUrl() {
		return FirstaidCaseUrl;
	}

	public void setFirstaidCaseUrl(String firstaidCaseUrl) {
		FirstaidCaseUrl = firstaidCaseUrl;
	}

	public String getTestDataUrl() {
		return TestDataUrl;
	}

	public void setTestDataUrl(String testDataUrl) {
		TestDataUrl = testDataUrl;
	}

	public boolean getOpen() {
		return this.open;
	}

	public Emergency() {
	}

	public Emergency(Long ID, int createID, String createName, String createTime, String endTime, int remind, String currentDoctorId, int operatorID, String operatorName, String templetName, Long messages, int accountID, String accountName, String sex, int age, String sosSymptom, String severity, Boolean isDisturb, String firstaidCaseUrl, String testDataUrl, Boolean isHistorry, boolean open,int ats,String timeNodeUrl,String voiceRecordsUrl,int intSpareField20,String strSpareField20,int officeID,String sectionOfficeName,String referralOption,String referralType,boolean isThrombolysis,int orderId) {
		this.ID = ID;
		CreateID = createID;
		CreateName = createName;
		CreateTime = createTime;
		EndTime = endTime;
		Remind = remind;
		this.currentDoctorId = currentDoctorId;
		OperatorID = operatorID;
		OperatorName = operatorName;
		TempletName = templetName;
		Messages = messages;
		AccountID = accountID;
		AccountName = accountName;
		Sex = sex;
		Age = age;
		SosSymptom = sosSymptom;
		Severity = severity;
		this.isDisturb = isDisturb;
		FirstaidCaseUrl = firstaidCaseUrl;
		TestDataUrl = testDataUrl;
		this.isHistorry = isHistorry;
		this.open = open;
		Ats = ats;
		TimeNodeUrl = timeNodeUrl;
		VoiceRecordsUrl = voiceRecordsUrl;
		IntSpareField20 = intSpareField20;
		StrSpareField20 = strSpareField20;
		OfficeID = officeID;
		SectionOfficeName = sectionOfficeName;
		ReferralOption = referralOption;
		ReferralType = referralType;
		IsThrombolysis = isThrombolysis;
		this.orderId = orderId;
	}

	public String getCurrentDoctorId() {
		return currentDoctorId;
	}

	public void setCurrentDoctorId(String currentDoctorId) {
		this.currentDoctorId = currentDoctorId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof Emergency) {
			Emergency emergency = (Emergency) obj;
			OfflineMedicalEntity entity = emergency.getOfflineMedicalEntity();
			if (offlineMedicalEntity != null && entity != null) {
				return offlineMedicalEntity.getId() == null ? entity.getId() == null : offlineMedicalEntity.getId().equals(entity.getId());
			} else if (offlineMedicalEntity == null && entity == null) {
				return ID != null ? ID.equals(emergency.ID) : emergency == this;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (offlineMedicalEntity != null) {
			return String.valueOf(offlineMedicalEntity.getId()).hashCode();
		}
		return ID == null ? 0 : ID.hashCode();
	}

	public Boolean getIsDisturb() {
		return isDisturb;
	}

	public void setIsDisturb(Boolean isDisturb) {
		this.isDisturb = isDisturb;
	}

	public Boolean getIsHistorry() {
		return isHistorry;
	}

	public void setIsHistorry(Boolean isHistorry) {
		this.isHistorry = isHistorry;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.ID);
		dest.writeInt(this.CreateID);
		dest.writeString(this.CreateName);
		dest.writeString(this.CreateTime);
		dest.writeString(this.EndTime);
		dest.writeInt(this.Remind);
		dest.writeString(this.currentDoctorId);
		dest.writeInt(this.OperatorID);
		dest.writeString(this.OperatorName);
		dest.writeString(this.TempletName);
		dest.writeValue(this.Messages);
		dest.writeInt(this.AccountID);
		dest.writeString(this.AccountName);
		dest.writeString(this.Sex);
		dest.writeInt(this.Age);
		dest.writeString(this.SosSymptom);
		dest.writeString(this.Severity);
		dest.writeValue(this.isDisturb);
		dest.writeString(this.FirstaidCaseUrl);
		dest.writeString(this.TestDataUrl);
		dest.writeTypedList(this.sosMsgs);
		dest.writeValue(this.isHistorry);
		dest.writeByte(this.open ? (byte) 1 : (byte) 0);
		dest.writeInt(this.Ats);
		dest.writeString(this.TimeNodeUrl);
		dest.writeInt(this.IntSpareField20);
		dest.writeString(this.StrSpareField20);
		dest.writeInt(this.OfficeID);
		dest.writeString(this.SectionOfficeName);
		dest.writeString(this.ReferralOption);
		dest.writeString(this.ReferralType);
		dest.writeByte((byte) (IsThrombolysis ? 1 : 0));
		dest.writeInt(this.orderId);
		dest.writeString(this.VoiceRecordsUrl);
		dest.writeParcelable(this.offlineMedicalEntity, flags);
	}

	protected Emergency(Parcel in) {
		this.ID = (Long) in.readValue(Long.class.getClassLoader());
		this.CreateID = in.readInt();
		this.CreateName = in.readString();
		this.CreateTime = in.readString();
		this.EndTime = in.readString();
		this.Remind = in.readInt();
		this.currentDoctorId = in.readString();
		this.OperatorID = in.readInt();
		this.OperatorName = in.readString();
		this.TempletName = in.readString();
		this.Messages = (Long) in.readValue(Long.class.getClassLoader());
		this.AccountID = in.readInt();
		this.AccountName = in.readString();
		this.Sex = in.readString();
		this.Age = in.readInt();
		this.SosSymptom = in.readString();
		this.Severity = in.readString();
		this.isDisturb = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.FirstaidCaseUrl = in.readString();
		this.TestDataUrl = in.readString();
		this.sosMsgs = in.createTypedArrayList(SosMsg.CREATOR);
		this.isHistorry = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.open = in.readByte() != 0;
		this.Ats = in.readInt();
		this.TimeNodeUrl = in.readString();
		this.IntSpareField20 = in.readInt();
		this.StrSpareField20 = in.readString();
		this.OfficeID = in.readInt();
		this.SectionOfficeName = in.readString();
		this.ReferralOption = in.readString();
		this.ReferralType = in.readString();
		this.IsThrombolysis = in.readByte() == 1;
		this.orderId = in.readInt();
		this.VoiceRecordsUrl = in.readString();
		this.offlineMedicalEntity = in.readParcelable(OfflineMedicalEntity.class.getClassLoader());
	}

	public static final Creator<Emergency> CREATOR = new Creator<Emergency>() {
		@Override
		public Emergency createFromParcel(Parcel source) {
			return new Emergency(source);
		}

		@Override
		public Emergency[] newArray(int size) {
			return new Emergency[size];
		}
	};

	/**
	 * Resets the to-many relationship so that the next get call queries it again.
	 */
	public synchronized void resetSosMsgs() {
		sosMsgs = null;
	}

	/**
	 * Convenient call for {@link AbstractDao#delete(Object)}.
	 * Entity must attached to an entity context.
	 */
	@Generated(hash = 128553479)
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#refresh(Object)}.
	 * Entity must attached to an entity context.
	 */
	@Generated(hash = 1942392019)
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Convenient call for {@link AbstractDao#update(Object)}.
	 * Entity must attached to an entity context.
	 */
	@Generated(hash = 713229351)
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * called by internal mechanisms, do not call yourself.
	 */
	@Generated(hash = 1829771443)
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getEmergencyDao() : null;
	}

	@Override
	public String toString() {
		return "Emergency{" +
				"ID=" + ID +
				", CreateID=" + CreateID +
				", CreateName='" + CreateName + '\'' +
				", CreateTime='" + CreateTime + '\'' +
				", EndTime='" + EndTime + '\'' +
				", Remind=" + Remind +
				", currentDoctorId='" + currentDoctorId + '\'' +
				", OperatorID=" + OperatorID +
				", OperatorName='" + OperatorName + '\'' +
				", TempletName='" + TempletName + '\'' +
				", Messages=" + Messages +
				", AccountID=" + AccountID +
				", AccountName='" + AccountName + '\'' +
				", Sex='" + Sex + '\'' +
				", Age=" + Age +
				", SosSymptom='" + SosSymptom + '\'' +
				", Severity='" + Severity + '\'' +
				", isDisturb=" + isDisturb +
				", FirstaidCaseUrl='" + FirstaidCaseUrl + '\'' +
				", TestDataUrl='" + TestDataUrl + '\'' +
				", sosMsgs=" + sosMsgs +
				", isHistorry=" + isHistorry +
				", open=" + open +
				", daoSession=" + daoSession +
				", myDao=" + myDao +
				", Ats=" + Ats +
				", TimeNodeUrl=" + TimeNodeUrl +
				", IsThrombolysis=" + IsThrombolysis +
				'}';
	}

	public String getTimeNodeUrl() {
		return TimeNodeUrl;
	}

	public void setTimeNodeUrl(String timeNodeUrl) {
		TimeNodeUrl = timeNodeUrl;
	}

	public int getIntSpareField20() {
		return IntSpareField20;
	}

	public void setIntSpareField20(int intSpareField20) {
		IntSpareField20 = intSpareField20;
	}

	public String getStrSpareField20() {
		return StrSpareField20;
	}

	public void setStrSpareField20(String strSpareField20) {
		StrSpareField20 = strSpareField20;
	}

	public int getOfficeID() {
		return OfficeID;
	}

	public void setOfficeID(int officeID) {
		OfficeID = officeID;
	}

	public String getSectionOfficeName() {
		return SectionOfficeName;
	}

	public void setSectionOfficeName(String sectionOfficeName) {
		SectionOfficeName = sectionOfficeName;
	}

	public String getReferralOption() {
		return ReferralOption;
	}

	public void setReferralOption(String referralOption) {
		ReferralOption = referralOption;
	}

	public String getReferralType() {
		return ReferralType;
	}

	public void setReferralType(String referralType) {
		ReferralType = referralType;
	}

	public boolean getIsThrombolysis() {
		return this.IsThrombolysis;
	}

	public void setIsThrombolysis(boolean IsThrombolysis) {
		this.IsThrombolysis = IsThrombolysis;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public OfflineMedicalEntity getOfflineMedicalEntity() {
		return offlineMedicalEntity;
	}

	public void setOfflineMedicalEntity(OfflineMedicalEntity offlineMedicalEntity) {
		this.offlineMedicalEntity = offlineMedicalEntity;
	}

	public String getVoiceRecordsUrl() {
		return VoiceRecordsUrl;
	}

	public void setVoiceRecordsUrl(String voiceRecordsUrl) {
		VoiceRecordsUrl = voiceRecordsUrl;
	}
}
