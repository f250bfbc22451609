/*
 * Picks a database-specific migration for a backup directory and reports whether it succeeded.
 * changeDatabase gets the kind from checkDatebaseType and hands only the MySQL kind to
 * MySQLEJBMigrate; SQL Server, DB2, any other kind and any exception give false.
 */
package com.telvetor.vantage.util.ejbmigrate;

import org.apache.log4j.Logger;

public class EJBMigImp {

	Logger log = Logger.getLogger(getClass());
	public final static int Database_MYSQL = 1;
	public final static int Database_SQLSERVER = 2;
	public final static int Database_DB2 = 3;
	MySQLEJBMigrate mysql = new MySQLEJBMigrate();

	
	public boolean changeDatabase(String backuppath) {
		log.debug("Enter EJBMigImp.changeDatabase");
		try {
			int databasetype = checkDatebaseType();
			switch (databasetype) {
			case Database_MYSQL:
				log.debug("Exit EJBMigImp.changeDatabase");
				return mysql.changevantage(backuppath);
			case Database_SQLSERVER:
				//sqlserver has no this support
				break;
			case Database_DB2:
				//db2 has no this support
				break;
			}
			log.debug("Exit EJBMigImp.changeDatabase");
		} catch (Exception e) {
			log.error("EJBMigImp.changeDatabase exception " + e);
			log.debug("Exit EJBMigImp.changeDatabase");
			return false;
		}
		return false;
	}

	public int checkDatebaseType() {
		// Fixed to MySQL, so changeDatabase always takes the MySQL branch.
		return Database_MYSQL;
	}

}
