/*
 * Command-line probe that logs in to a Kerberos-secured HBase cluster from a keytab and keeps
 * checking that it can write and read one row. main builds the client configuration, logs in, and
 * opens a Connection bound to that login user. It then loops forever: every five seconds it renews
 * the login from the keytab and calls writeAndReadStatus with a fresh random UUID as the row key.
 * writeAndReadStatus owns only its Table handle, while the Connection is passed in and stays open
 * for the life of the process.
 */
package com.brirarix.cognitive.cli;

import com.brirarix.cognitive.db.HBaseConfiguration;

import java.io.IOException;
import java.util.Optional;
import java.util.UUID;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.security.User;
import org.apache.hadoop.hbase.security.UserProvider;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.security.UserGroupInformation;

public class HBaseCliV3 {

    private static HBaseConfiguration hBaseConfiguration;
    private static Connection connection;
    /**
     * Namespace-qualified table that every probe writes to; the part before the colon is the
     * namespace.
     */
    private static final TableName tableName = TableName.valueOf("BG_COGNITIVE_P:processing");


    /**
     * Needs at least four arguments: args[2] and args[3] are the master and region-server
     * principals, and args[0] and args[1] are the login principal and keytab path. With fewer, an
     * ArrayIndexOutOfBoundsException is thrown before any login happens.
     */
    public static void main(String[] args) throws Exception {

        // Makes the JDK's Kerberos code print its debug trace to the console, which shows what
        // happens during the login and each renewal.
        System.setProperty("sun.security.krb5.debug", "true");

        // basic connectivity
        Configuration conf = org.apache.hadoop.hbase.HBaseConfiguration.create();
        conf.set("hbase.zookeeper.quorum", "zk1.example,zk2.example,zk3.example");
        conf.set("hbase.zookeeper.property.clientPort", "63501");

        // kerberos-related confs
        conf.setInt("hbase.client.retries.number", 2);
        conf.setInt("hbase.rpc.timeout", 5000);
        conf.set("hbase.rpc.protection", "authentication");
        conf.set("hbase.cluster.distributed", "true");
        conf.set("hadoop.security.authentication", "kerberos");
        conf.set("hbase.security.authentication", "kerberos");
        conf.set("hbase.master.kerberos.principal", args[2]);
        conf.set("hbase.regionserver.kerberos.principal", args[3]);
        // This must run before the keytab login so that UserGroupInformation uses Kerberos rather
        // than its default simple authentication.
        UserGroupInformation.setConfiguration(conf);

        UserGroupInformation ugi = UserGroupInformation.loginUserFromKeytabAndReturnUGI(args[0], args[1]);

        System.out.println("Creating Connection to HBase : ");
        // Wraps the logged-in UGI in an HBase User so the connection's RPCs run as the keytab
        // principal and not as the process's default user.
        User ugiUser = UserProvider.instantiate(conf).create(ugi);
        Connection connection = ConnectionFactory.createConnection(conf, ugiUser);

        // One probe runs before the loop, and its status is printed only when the cell was read
        // back.
        writeAndReadStatus(connection, UUID.randomUUID()).ifPresent(status -> System.out.println(status));

        while (true) {
            Thread.sleep(5000);
            try {
                // Renews the credentials from the keytab so the loop can outlive a single ticket
                // lifetime. A failure is printed and the loop goes on with the current
                // credentials.
                ugi.reloginFromKeytab();
            } catch (IOException e) {
                System.out.println("Problem refreshing kerberos token " + e);
            }
            writeAndReadStatus(connection, UUID.randomUUID()).ifPresent(status -> System.out.println(status));
        }
    }

    /**
     * Writes info:status = QUEUED under the string form of id, then reads back only that cell. It
     * returns the cell's value, or empty if the Get finds nothing. Any exception, including one
     * from opening the table, is rethrown unchecked, and that ends main's infinite loop.
     */
    public static Optional<String> writeAndReadStatus(Connection connection, UUID id){
        // next is basically the test. We open a table reference with the constructed code
        try (Table table = connection.getTable(tableName)) {

            Put mutation = new Put(Bytes.toBytes(id.toString()));
            mutation.addColumn(Bytes.toBytes("info") , Bytes.toBytes("status") , Bytes.toBytes("QUEUED"));

            table.put(mutation);

            Get get = new Get(Bytes.toBytes(id.toString()));
            get.addColumn(Bytes.toBytes("info") , Bytes.toBytes("status"));

            Result row = table.get(get);

            // advance() returns false when the Result holds no cells, that is, when the row or
            // column was not found.
            if (!row.advance()) {
                return Optional.empty();
            }else{
                return Optional.of(Bytes.toString(row.getValue(Bytes.toBytes("info"),Bytes.toBytes("status"))));
            }

        }catch (Exception e ){
            throw new RuntimeException(e);
        }
    }
}
