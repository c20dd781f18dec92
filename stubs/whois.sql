-- Stand-in for the WHOIS database: the tables the WHOIS import reads, each with the primary key
-- "id" that ActiveJDBC expects. Load it into the WHOIS database:
--   psql -h localhost -U postgres -d whois -f stubs/whois.sql
create table if not exists w2_org_jednotka (
    id bigint primary key,
    nazev varchar(500) not null
);

create table if not exists w2_per_osoba (
    id bigint primary key,
    jmeno varchar(200),
    prijmeni varchar(200) not null,
    titul_pred varchar(100),
    titul_za varchar(100)
);

-- function of a person in an org unit
create table if not exists w2_rel_funkce (
    id bigint primary key,
    id_osoba bigint not null references w2_per_osoba (id),
    id_org bigint not null references w2_org_jednotka (id),
    funkce varchar(200)
);

create table if not exists ve_vztah_typ (
    id bigint primary key,
    nazev varchar(200) not null
);

-- other relation of a person to an org unit
create table if not exists ve_rel_souvislost (
    id bigint primary key,
    id_osoba bigint not null references w2_per_osoba (id),
    id_org bigint not null references w2_org_jednotka (id),
    id_vztah_typ bigint not null references ve_vztah_typ (id)
);

-- one row a change in WHOIS
create table if not exists log_record (
    id bigint primary key,
    cas timestamp not null default now()
);

-- the persons a change touched
create table if not exists log_w2_per_osoba (
    id bigint primary key,
    id_log bigint not null references log_record (id),
    id_osoba bigint not null
);
