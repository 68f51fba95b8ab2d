// Stub Solr: the real solr-core served by Jetty on port 8983 under /solr, its home (solr.solr.home) holding the cores.
import java.util.EnumSet;
import javax.servlet.DispatcherType;
import org.apache.solr.servlet.CoreContainerProvider;
import org.apache.solr.servlet.SolrDispatchFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

class SolrStub {
	public static void main(String[] args) throws Exception {
		Server server = new Server(8983);
		ServletContextHandler context = new ServletContextHandler(server, "/solr");
		context.addEventListener(new CoreContainerProvider());
		context.addFilter(SolrDispatchFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		server.start();
	}
}
