/*
 * Holds one case as a Serializable value object. Its fields fall into groups: the case itself
 * (number, name, location, description, image, happen and expect times), the cz handling step, a
 * delay request and its review, db and cldDb steps, a ksCb step, closing details, and the owning
 * area, tender, company and leader. Each field has a plain getter and setter with no checks or
 * conversions. Unset strings stay null, and unset numbers stay 0.
 */
package com.melvivia.ntpark.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field changes it, and copies serialized before the change then fail to read back.
 * Every field is a String or a primitive, so the whole object can be serialized.
 */
public class CaseVo implements Serializable {
	/**
	 * caseNumber is a String, not a number, so leading zeros and letters are kept as given.
	 */
	private String caseNumber;
	private String caseName;
    private String caseLocation;
    private String description;
    /**
     * Image references are kept as plain strings; this class does not split or check them.
     */
    private String xcImg;
    private String czRequire;
    /**
     * czContent, czImg, czTime and czUser describe one cz step, and their names match
     * CaseDealBean's czContent and czImg.
     */
    private String czContent;
    private String czImg;
    private String czTime;
    private String czUser;
    /**
     * The delay group holds the requested time, explanation, apply time, remark and leader idea;
     * delayUser and delayShStatus below belong with it.
     */
    private String delayTime;
    private String delayExplain;
    private String delayApplyTime;
    private String delayRemark;
    private String delayLeaderIdea;
	private String barPhone;
    /**
     * dbContent, dbUser and dbTime go with dbStatus; the cldDb pair further down has its own user,
     * time and status.
     */
    private String dbContent;
    private String dbUser;
    private String dbTime;
    private String remark;
    /**
     * areaId and areaName are independent fields, so nothing here keeps the id and the name
     * consistent with each other.
     */
    private long areaId;
    private String areaName;
    private String ownerName;
    private String tenderName;
    /**
     * closeExplain has the same name as the field CloseCaseBean carries.
     */
    private String closeExplain;
    private String companyName;
	private String tsrName;
    private String closeLeaderBill;
    private long tenderId;
    private long id;
    /**
     * Times are kept as strings in whatever format the producer supplies; nothing here parses or
     * orders them.
     */
    private String createTime;
    private String ksCbUser;
    private String ksCbTime;
    private String cldDbUser;
    private String cldDbTime;
    private String happenTime;
    private String delayUser;
    private String leaderName;
    private String expectTime;
	private String createBy;
	/**
	 * These status and source codes are plain ints that default to 0, so a case whose status was
	 * never set cannot be told apart from one set to 0; what each code means is not defined in
	 * this class.
	 */
	private int source;
	private int caseStatus;
	private int ksCbStatus;
	private int delayShStatus;
	private int dbStatus;
	private int cldDbStatus;
	/**
	 * Coordinates default to 0.0, so a missing position reads as latitude 0, longitude 0.
	 */
	private double latitude;
	private double longitude;

	public String getCreateBy() {
		return createBy;
	}

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

	/**
	 * Single-line accessors behave exactly like the multi-line ones.
	 */
	public String getTsrName() {return tsrName;}

	public void setTsrName(String tsrName) {this.tsrName = tsrName;	}


	public String getBarPhone() {return barPhone;}

	public void setBarPhone(String barPhone) {
		this.barPhone = barPhone;
	}

	public String getCaseNumber() {
		return caseNumber;
	}

	public void setCaseNumber(String caseNumber) {
		this.caseNumber = caseNumber;
	}

	public String getHappenTime() {
		return happenTime;
	}

	public void setHappenTime(String happenTime) {
		this.happenTime = happenTime;
	}

	public String getExpectTime() {
		return expectTime;
	}

	public void setExpectTime(String expectTime) {
		this.expectTime = expectTime;
	}

    public String getCaseLocation() {
        return caseLocation;
    }

    public void setCaseLocation(String caseLocation) {
        this.caseLocation = caseLocation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getXcImg() {
        return xcImg;
    }

    public void setXcImg(String xcImg) {
        this.xcImg = xcImg;
    }

    public String getCzRequire() {
        return czRequire;
    }

    public void setCzRequire(String czRequire) {
        this.czRequire = czRequire;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getTenderName() {
        return tenderName;
    }

    public void setTenderName(String tenderName) {
        this.tenderName = tenderName;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public String getCzContent() {
        return czContent;
    }

    public void setCzContent(String czContent) {
        this.czContent = czContent;
    }

    public String getCzImg() {
        return czImg;
    }

    public void setCzImg(String czImg) {
        this.czImg = czImg;
    }

    public String getCzTime() {
        return czTime;
    }

    public void setCzTime(String czTime) {
        this.czTime = czTime;
    }

    public String getCzUser() {
        return czUser;
    }

    public void setCzUser(String czUser) {
        this.czUser = czUser;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDelayExplain() {
        return delayExplain;
    }

    public void setDelayExplain(String delayExplain) {
        this.delayExplain = delayExplain;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public String getDelayApplyTime() {
        return delayApplyTime;
    }

    public void setDelayApplyTime(String delayApplyTime) {
        this.delayApplyTime = delayApplyTime;
    }

    public String getDelayRemark() {
        return delayRemark;
    }

    public void setDelayRemark(String delayRemark) {
        this.delayRemark = delayRemark;
    }

    public String getDelayLeaderIdea() {
        return delayLeaderIdea;
    }

    public void setDelayLeaderIdea(String delayLeaderIdea) {
        this.delayLeaderIdea = delayLeaderIdea;
    }

    public String getCloseExplain() {
        return closeExplain;
    }

    public void setCloseExplain(String closeExplain) {
        this.closeExplain = closeExplain;
    }

    public String getDelayUser() {
        return delayUser;
    }

    public void setDelayUser(String delayUser) {
        this.delayUser = delayUser;
    }

    public String getCloseLeaderBill() {
        return closeLeaderBill;
    }

    public void setCloseLeaderBill(String closeLeaderBill) {
        this.closeLeaderBill = closeLeaderBill;
    }

	public String getDbContent() {
		return dbContent;
	}

	public void setDbContent(String dbContent) {
		this.dbContent = dbContent;
	}

	public String getDbTime() {
		return dbTime;
	}

	public void setDbTime(String dbTime) {
		this.dbTime = dbTime;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

    public String getKsCbUser() {
        return ksCbUser;
    }

    public void setKsCbUser(String ksCbUser) {
        this.ksCbUser = ksCbUser;
    }

    public String getKsCbTime() {
        return ksCbTime;
    }

    public void setKsCbTime(String ksCbTime) {
        this.ksCbTime = ksCbTime;
    }

    public String getCldDbUser() {
        return cldDbUser;
    }

    public void setCldDbUser(String cldDbUser) {
        this.cldDbUser = cldDbUser;
    }

    public String getCldDbTime() {
        return cldDbTime;
    }

    public void setCldDbTime(String cldDbTime) {
        this.cldDbTime = cldDbTime;
    }

	/**
	 * id is a primitive long, so an unset id reads as 0 rather than null.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAreaId() {
		return areaId;
	}

	public void setAreaId(long areaId) {
		this.areaId = areaId;
	}

	public long getTenderId() {
		return tenderId;
	}

	public void setTenderId(long tenderId) {
		this.tenderId = tenderId;
	}

	/**
	 * source and the status getters below return the raw code with no mapping to text.
	 */
	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getCaseStatus() {
		return caseStatus;
	}

	public void setCaseStatus(int caseStatus) {
		this.caseStatus = caseStatus;
	}

	public int getKsCbStatus() {
		return ksCbStatus;
	}

	public void setKsCbStatus(int ksCbStatus) {
		this.ksCbStatus = ksCbStatus;
	}

	public int getDelayShStatus() {
		return delayShStatus;
	}

	public void setDelayShStatus(int delayShStatus) {
		this.delayShStatus = delayShStatus;
	}

	public int getDbStatus() {
		return dbStatus;
	}

	public void setDbStatus(int dbStatus) {
		this.dbStatus = dbStatus;
	}

	public int getCldDbStatus() {
		return cldDbStatus;
	}

	public void setCldDbStatus(int cldDbStatus) {
		this.cldDbStatus = cldDbStatus;
	}

	/**
	 * Longitude and latitude are separate doubles, and callers must pair them themselves; the
	 * getter order here does not follow the field order.
	 */
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
