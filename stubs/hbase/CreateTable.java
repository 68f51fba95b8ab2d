// Creates, in the stub HBase, the namespace and table that the service and HBaseCliV3 write to.
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.*;
import org.apache.hadoop.hbase.client.*;

class CreateTable {
	public static void main(String[] args) throws Exception {
		Configuration conf = HBaseConfiguration.create();
		conf.set("hbase.zookeeper.property.clientPort", "63501");
		try (Connection connection = ConnectionFactory.createConnection(conf); Admin admin = connection.getAdmin()) {
			admin.createNamespace(NamespaceDescriptor.create("BG_COGNITIVE_P").build());
			admin.createTable(TableDescriptorBuilder.newBuilder(TableName.valueOf("BG_COGNITIVE_P:processing"))
					.setColumnFamily(ColumnFamilyDescriptorBuilder.of("info")).build());
		}
	}
}
