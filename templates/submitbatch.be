# BatchEdit template for submitbatch.properties (and submitbatch.MODE.properties), the settings
# of a job submitter. It runs either as a thin client of the cluster or on its own: only one of
# the if blocks thin and local may be yes.
be.var.user=SYSUSER
submitter.user={be.var.user}
be.var.language=ENG
submitter.language={be.var.language}
be.var.trace=false
submitter.trace={be.var.trace}
be.mutex.if=thin,local
be.if.thin=yes
be.var.cluster_port=42020
submitter.cluster.port={be.var.cluster_port}
be.endif.thin=
be.if.local=no
be.var.threads=1
submitter.local.threads={be.var.threads}
be.endif.local=
