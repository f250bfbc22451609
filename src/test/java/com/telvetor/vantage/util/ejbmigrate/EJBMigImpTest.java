/*
 * Integration tests that call EJBMigImp.changeDatabase on temporary backup folders and check its
 * boolean result, its log file, and loaded data through the mysql client under ZYCNM_DEPLOY_HOME.
 */
package com.telvetor.vantage.util.ejbmigrate;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class EJBMigImpTest {

	@Test
	public void upgradesDatabaseFromBackupFolder() throws Exception {
		// Dropping first lets the script's CREATE DATABASE succeed when the test is rerun.
		mysql("DROP DATABASE IF EXISTS ejbmigtest");
		Path dir = Files.createTempDirectory("backup");
		Files.writeString(dir.resolve("upgrade.sql"), "CREATE DATABASE ejbmigtest;"
				+ " CREATE TABLE ejbmigtest.t (n INT); INSERT INTO ejbmigtest.t VALUES (1), (2);");
		assertTrue(new EJBMigImp().changeDatabase(dir.toString()));
		assertTrue(Files.exists(dir.resolve("vantagelog.txt")));
		assertEquals("1,2", mysql("SELECT GROUP_CONCAT(n ORDER BY n) FROM ejbmigtest.t"));
	}

	/**
	 * The script's single row holds 200000 characters, so the test checks that large client output
	 * does not stall the upgrade; the timeout fails it instead of hanging.
	 */
	@Test(timeout = 30000)
	public void upgradeWithLongOutputFinishes() throws Exception {
		Path dir = Files.createTempDirectory("backup");
		Files.writeString(dir.resolve("upgrade.sql"), "SELECT REPEAT('x', 200000);");
		assertTrue(new EJBMigImp().changeDatabase(dir.toString()));
	}

	@Test
	public void clientFailureGivesFalse() throws Exception {
		// no upgrade.sql: the client exits non-zero, but its tee log is still written
		assertFalse(new EJBMigImp().changeDatabase(Files.createTempDirectory("backup").toString()));
	}

	private static String mysql(String sql) throws Exception {
		// -N drops column headers, so only the value comes back; trim removes the trailing
		// newline.
		Process p = new ProcessBuilder(System.getenv("ZYCNM_DEPLOY_HOME") + "/mysql/bin/mysql", "-N", "-e", sql).start();
		return new String(p.getInputStream().readAllBytes()).trim();
	}

	@Test
	public void missingBackupFolderGivesFalse() {
		// The relative name is made absolute against the working directory, where no such folder
		// is expected.
		assertFalse(new EJBMigImp().changeDatabase(new File("no-such-backup").getAbsolutePath()));
	}
}
