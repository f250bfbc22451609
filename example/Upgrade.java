import com.telvetor.vantage.util.ejbmigrate.EJBMigImp;

// Upgrades the database from the upgrade.sql in the backup folder given, and prints whether it did.
public class Upgrade {
	public static void main(String[] args) {
		System.out.println(new EJBMigImp().changeDatabase(args[0]));
	}
}
