/*
 * Runs the bundled mysql client to execute upgrade.sql from a backup directory and reports success
 * as a boolean. changevantage builds the arguments, quoting the path and statement off Linux,
 * starts the client in the backup directory with errors merged, logs its output, checks the exit
 * code, then polls for the tee log within the restore timeout.
 */
package com.telvetor.vantage.util.ejbmigrate;

import com.telvetor.vantage.commons.CommonFunc;
import com.telvetor.vantage.commons.SystemEnvironmentVariables;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class MySQLEJBMigrate {

	Logger logger = Logger.getLogger(MySQLEJBMigrate.class);
	/**
	 * Read once per instance and added to currentTimeMillis, so it acts as milliseconds bounding
	 * the wait for the tee log.
	 */
	private final long restore_timeout = CommonFunc.getTimeOutValue("RESTORE_DATABASE_TIMEOUT");
	boolean isLinux = SystemEnvironmentVariables.isLinux();

	public boolean changevantage(String backuppath) {
		logger.debug("Enter MySQLEJBMigrate.changevantage");
		String[] cmdLinux = new String[6];
		String[] cmdWin = new String[6];
		if (isLinux) {
			cmdLinux[0] = SystemEnvironmentVariables.get("ZYCNM_DEPLOY_HOME") + File.separator + "mysql" + File.separator + "bin" + File.separator + "mysql";
			cmdLinux[1] = "--tee=vantagelog.txt";
			cmdLinux[2] = "--user=root";
			cmdLinux[3] = "--password=CHANGE_ME";
			cmdLinux[4] = "-e";
			// The -e statement makes the client load upgrade.sql itself, so no SQL is sent through
			// stdin.
			cmdLinux[5] = "source " + backuppath + File.separator + "upgrade.sql";
		} else {
			cmdWin[0] = "\"" + SystemEnvironmentVariables.get("ZYCNM_DEPLOY_HOME") + File.separator + "mysql" + File.separator + "bin" + File.separator + "mysql\"";
			cmdWin[1] = "--tee=vantagelog.txt";
			cmdWin[2] = "--user=root";
			cmdWin[3] = "--password=CHANGE_ME";
			cmdWin[4] = "-e";
			cmdWin[5] = "\"source " + backuppath + File.separator + "upgrade.sql\"";
		}

		logger.info("process Alter tables!");
		try {
			File bpdir = new File(backuppath + File.separator);
			Process p;
			if (isLinux) {
				p = new ProcessBuilder(cmdLinux).directory(bpdir).redirectErrorStream(true).start();
			} else {
				p = new ProcessBuilder(cmdWin).directory(bpdir).redirectErrorStream(true).start();
			}
			// Closing stdin up front leaves the client no interactive input to wait on.
			p.getOutputStream().close();

			// Read the output (with errors merged in) before waiting, so a full pipe can't block the client.
			String s;
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while ((s = in.readLine()) != null)
				logger.info(s);
			in.close();
			// A non-zero exit code means the upgrade failed, even though the tee log is there.
			if (p.waitFor() == 0) {
				logger.info("normal exit!");
			} else {
				logger.info("abnormal exit!");
				return false;
			}
			//wait until the tee log file shows up
			File logfile = new File(backuppath + File.separator + "vantagelog.txt");
			long currTime = System.currentTimeMillis();
			while (true) {
				if (logfile.exists())
					break;
				else {
					// Example: with a 5000 ms timeout the loop gives up after about 50 checks
					// spaced 100 ms apart.
					if (System.currentTimeMillis() > currTime + restore_timeout) {
						logger.info("Alter tables time out!!!");
						logger.debug("Exit MySQLEJBMigrate.changevantage");
						return false; // alter table process time out.
					}
					Thread.sleep(100l);
				}
			}
			logger.debug("Exit MySQLEJBMigrate.changevantage");
			return true;
		} catch (Exception e) {
			logger.error("MySQLEJBMigrate.changevantage " + e.getMessage());
			return false;
		}
	}
}
