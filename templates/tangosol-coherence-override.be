# BatchEdit template for tangosol-coherence-override.xml, the cluster settings of the batch
# nodes. The XML is written in be.xml. lines, continued with a trailing backslash.
be.var.cluster_name=batch_cluster
be.xml.1=<coherence>\
  <cluster-config>\
    <member-identity>\
      <cluster-name>{be.var.cluster_name}</cluster-name>\
      <role-name>@SPLENVIRON@</role-name>\
    </member-identity>\
    <unicast-listener>\
      <well-known-addresses>
be.repeat.start.wka=
be.var.wka_address=localhost
be.var.wka_port=42020
be.xml.2=        <socket-address id="{#}">\
          <address>{be.var.wka_address}</address>\
          <port>{be.var.wka_port}</port>\
        </socket-address>
be.repeat.end.wka=
be.xml.3=      </well-known-addresses>\
    </unicast-listener>\
  </cluster-config>\
  <logging-config>\
    <destination>@force_forward_slash(SPLOUTPUT)@/coherence.log</destination>
be.if.logging=no
be.var.log_level=5
be.xml.4=    <severity-level>{be.var.log_level}</severity-level>
be.endif.logging=
be.xml.5=  </logging-config>\
</coherence>
