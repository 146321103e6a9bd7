/*
 * Mutable holder for one project data source: its identity, JDBC connection settings and an admin
 * stamp, with one getter and setter per field.
 */
package org.bi.bace;

public class DBInfoBean {
	/**
	 * Project the source belongs to; the tests expect the requested project id here, not the
	 * tenant id of the instance.
	 */
	private String proId;
	private String dbId;
	private String dbName;
	private String dbType;
	private String dbUrl;
	private String dbUser;
	private String dbPassword;
	/**
	 * Driver class name matching dbType, such as org.postgresql.Driver for PostgreSQL.
	 */
	private String dbDriver;
	private String adminId;
	/**
	 * Stored as text; the tests expect digits shaped dddd-dd-dd dd:dd:dd.
	 */
	private String adminTime;
	/**
	 * Expected empty rather than null after a lookup, as is dbTableSpace.
	 */
	private String dbSchema;
	private String dbTableSpace;

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDbUrl() {
		return dbUrl;
	}

	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public String getDbDriver() {
		return dbDriver;
	}

	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getAdminTime() {
		return adminTime;
	}

	public void setAdminTime(String adminTime) {
		this.adminTime = adminTime;
	}

	public String getDbSchema() {
		return dbSchema;
	}

	public void setDbSchema(String dbSchema) {
		this.dbSchema = dbSchema;
	}

	public String getDbTableSpace() {
		return dbTableSpace;
	}

	public void setDbTableSpace(String dbTableSpace) {
		this.dbTableSpace = dbTableSpace;
	}
}
